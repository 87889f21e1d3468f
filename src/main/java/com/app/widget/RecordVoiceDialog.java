package com.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

import com.app.R;
import com.app.bean.IndexHolder;
import com.app.util.EventBusHelper;
import com.app.util.voice.VoiceRecorder;

/**
 * Shown while a voice message is recorded: it starts the recording and shows the voice level;
 * dismissing it ends the recording. The finished recording reaches the screen as a VoiceMessage
 * event from VoiceRecorder (a "too short" or error notice as a NameHolder).
 */
public class RecordVoiceDialog extends Dialog {

    /** Longest recording; VoiceRecorder stops by itself shortly before it. */
    private static final int MAX_DURATION_MS = 30 * 1000;

    private final ProgressBar levelView;

    public RecordVoiceDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.record_voice_dialog);
        levelView = (ProgressBar) findViewById(R.id.record_voice_level);
    }

    /**
     * Shows the dialog and records into the voice file of this name (see VoiceStorage).
     */
    public void startRecording(String fileName) {
        // Clears the level left over from the previous recording before the dialog shows.
        levelView.setProgress(0);
        show();
        VoiceRecorder.getInstance(getContext().getApplicationContext()).startRecording(fileName, true, MAX_DURATION_MS);
    }

    /** The chat screen's name for startRecording: it names the file and starts recording into it. */
    public void setFileName(String fileName) {
        // Each call starts a new recording, so calling it twice records twice.
        startRecording(fileName);
    }

    /** Ends the recording, if one runs, and closes the dialog. */
    @Override
    public void dismiss() {
        // Stopping comes before super.dismiss(). Cancel and back both go through dismiss(), so
        // they end the recording too.
        VoiceRecorder.getInstance(getContext().getApplicationContext()).stopRecording();
        super.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while the dialog is shown, so level events stop reaching it once it is
        // closed.
        EventBusHelper.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHelper.getInstance().unregister(this);
    }

    /** The voice level VoiceRecorder posts while recording (0 to 19). */
    public void onEventMainThread(IndexHolder holder) {
        // The level goes straight into the bar, so the bar's max (set in the layout) has to cover
        // the whole level range.
        levelView.setProgress(holder.index);
    }
}
