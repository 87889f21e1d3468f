/*
 * A frameless prompt whose title, message and first-button action depend on the "from" argument
 * given to newInstance. The first button records an event through UmsAgent and opens
 * TranscribeVoiceActivity, passing the same source along, but only for the two known sources; it
 * then closes the dialog. The second button only closes. Show and dismiss fall back to state-loss
 * variants when the host's state is already saved.
 */
package com.app.widget.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.R;
import com.app.ui.activity.TranscribeVoiceActivity;
import com.wbtech.ums.UmsAgent;

public class VoiceRecordingDialog extends DialogFragment {

    private String source;

    /**
     * The source is kept in the arguments, so onCreateView can read it again when the framework
     * re-creates the fragment.
     */
    public static VoiceRecordingDialog newInstance(String source) {
        VoiceRecordingDialog fragment = new VoiceRecordingDialog();
        Bundle args = new Bundle();
        args.putString("from", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.voice_recording_dialog, container, false);
        source = getArguments().getString("from");
        TextView tTitle = (TextView) v.findViewById(R.id.title);
        TextView tMesg = (TextView) v.findViewById(R.id.message);
        // Only an exact "otherSpaceImage" match gets the send-voice text; null and "yuanfenvoice"
        // both get the recording title and message.
        if (source != null && source.equals("otherSpaceImage")) {
            // This title is a literal string, while every other text in this dialog comes from
            // resources.
            tTitle.setText("提示");
            tMesg.setText(getString(R.string.str_like_send_voice));
        } else {
            tTitle.setText(getString(R.string.str_recording1));
            tMesg.setText(getString(R.string.str_recording_message));
        }
        Button btn1 = (Button) v.findViewById(R.id.first_experience);
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each known source logs its own event name and forwards itself as the "from"
                // extra. A source matching neither branch opens nothing, and the dialog still
                // closes below.
                if (source.equals("otherSpaceImage")) {
                    UmsAgent.onEvent(getActivity(), "previewPictureGo");
                    Intent intent = new Intent(getActivity(), TranscribeVoiceActivity.class);
                    intent.putExtra("from", "otherSpaceImage");
                    getActivity().startActivity(intent);
                } else if (source.equals("yuanfenvoice")) {
                    UmsAgent.onEvent(getActivity(), "yuanfenVoiceGo");
                    Intent intent = new Intent(getActivity(), TranscribeVoiceActivity.class);
                    intent.putExtra("from", "yuanfenvoice");
                    getActivity().startActivity(intent);
                }
                // Runs after startActivity in every branch, so the new screen is already requested
                // when this dialog goes away.
                dismiss();
            }
        });
        Button btn2 = (Button) v.findViewById(R.id.detel);
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the app's AgePickerTheme style rather than a translucent platform theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
    }


    @Override
    public void dismiss() {
        try {
            // Tries the state-loss dismiss first; the plain dismiss is the fallback and may throw.
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // State already saved: add the fragment with a state-loss commit instead
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // This commit is not wrapped, so if it also fails the exception reaches the caller of
            // show.
            ft.commitAllowingStateLoss();
        }
    }
}
