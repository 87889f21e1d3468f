/*
 * Singleton that records microphone audio to an AMR-NB file in the VoiceStorage directory and
 * reports progress and results through EventBusHelper. startRecording creates a fresh
 * MediaRecorder and Timer, starts recording and schedules RecordTickTask. That task posts an
 * amplitude level every 50 ms and a countdown text near the end, finishing the recording itself
 * when one second remains. A recording ends through finishRecording, the recorder's info callback
 * for code 800, or its unknown-error callback; each releases the recorder and then either keeps
 * the file and posts a VoiceMessage or deletes it.
 */
package com.app.util.voice;

import android.content.Context;
import android.media.MediaRecorder;

import com.app.bean.IndexHolder;
import com.app.bean.NameHolder;
import com.app.bean.VoiceMessage;
import com.app.util.EventBusHelper;
import com.base.util.LogUtil;
import com.base.util.PermissionUtil;
import com.base.util.file.FileNameUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceRecorder {

    private static VoiceRecorder instance;
    /**
     * Recordings of this many seconds or fewer are deleted by cleanupFile and reported as zero
     * length.
     */
    private final int minSeconds = 2;
    private final int warningWindowMs = 5 * 1000;
    private Context context = null;
    private int maxDurationMs = 30 * 1000;
    private MediaRecorder recorder = null;
    private String outputPath = null;
    private int elapsedSeconds = 0;
    /**
     * Set when RecordTickTask is constructed, just after the recorder starts; elapsed time and the
     * countdown are both measured from it.
     */
    private long startTime = 0;
    private Timer timer = null;
    private String fileName = null;
    private boolean finished = false;
    /**
     * Also used as the lock object by startRecording, finishRecording and both recorder callbacks.
     */
    private Boolean recording = false;

    private VoiceRecorder(Context context) {
        this.context = context;
    }

    private void createTimer() {
        timer = new Timer();
        finished = false;
    }

    /**
     * The context of the first call is kept for the singleton's lifetime; contexts passed in later
     * calls are ignored.
     */
    public static synchronized VoiceRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceRecorder(context);
        }
        return instance;
    }

    public static boolean hasVoiceFile(String dirPath, String fileName) {
        return FileNameUtils.hasFile(dirPath, VoiceStorage.getInstance().getFilePath(fileName));
    }

    public int getElapsedSeconds() {
        // 只允许大于2秒的录音产生语音文件
        return elapsedSeconds > minSeconds ? elapsedSeconds : 0;
    }

    /**
     * Drops any previous recorder and builds a new one for the mic, setting source, then output
     * format, then encoder, the order MediaRecorder requires. Failures are only logged and can
     * leave recorder null, so startRecording's next call on it throws inside its own catch and
     * recording stays false.
     */
    private void prepareRecorder(int maxDuration) {

        try {
            if (recorder != null) {
                recorder.reset();
                recorder = null;
            }

            if (recorder == null) {
                recorder = new MediaRecorder();
                recorder.reset();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                maxDurationMs = maxDuration;

                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                    @Override
                    public void onError(MediaRecorder mr, int i, int i1) {

                        // Only unknown errors are handled: the failure text is posted, the
                        // recorder is released and the partial file is deleted.
                        if (i == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
                            synchronized (recording) {
                                recording = false;
                                try {
                                    NameHolder nameHolder = new NameHolder("录音失败!请重新录音 !");
                                    EventBusHelper.getInstance().post(nameHolder);
                                    mr.release();
                                    VoiceRecorder.this.recorder = null;
                                } catch (Exception ex) {
                                    LogUtil.logException(ex);
                                }

                                try {
                                    File voiceFile = new File(outputPath);
                                    if (voiceFile != null && voiceFile.exists())
                                        voiceFile.delete();
                                } catch (Exception ex) {
                                    LogUtil.logException(ex);
                                }
                            }
                        }
                    }
                });

                recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                        if (what == 800) {
                            synchronized (recording) {
                                recording = false;
                                // Treats the recording as full length: a 30000 ms maximum gives 30
                                // seconds, which is above minSeconds, so cleanupFile keeps the
                                // file and a VoiceMessage is posted with true as its last
                                // argument.
                                elapsedSeconds = maxDurationMs / 1000;
                                timer.cancel();
                                try {
                                    VoiceRecorder.this.recorder.release();
                                    VoiceRecorder.this.recorder = null;

                                    cleanupFile();

                                    VoiceMessage message = new VoiceMessage(outputPath.toString().trim(),
                                            fileName, getElapsedSeconds(), true);
                                    EventBusHelper.getInstance().post(message);
                                } catch (Exception ex) {
                                    LogUtil.logException(ex);
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

    private int getAmplitudeLevel() {
        if (recorder != null) {
            // Scales the peak amplitude since the last call to a small level: 8192 gives 5, and
            // 32767 gives 19.
            return recorder.getMaxAmplitude() * 10 / 16384;
        }
        return 0;
    }

    private int getRemainingSeconds() {
        long now = System.currentTimeMillis();
        long millisendsPassed = now - startTime;
        // With a 30000 ms maximum this returns a value only between 25000 and 30000 ms elapsed;
        // 27400 ms gives 2, while 29500 ms truncates to 0.
        if (millisendsPassed >= (maxDurationMs - warningWindowMs) && millisendsPassed <= maxDurationMs) {
            return (int) (maxDurationMs - millisendsPassed) / 1000;
        }
        return 0;
    }

    private void cleanupFile() {
        File voiceFile = new File(outputPath);
        if (voiceFile != null && voiceFile.exists()) {
            // Relies on elapsedSeconds being set before the call: 2 seconds or fewer deletes the
            // file, and anything longer keeps it and stamps its modification time to now.
            if (elapsedSeconds <= minSeconds)
                voiceFile.delete();
            else {
                voiceFile.setLastModified(System.currentTimeMillis());
            }
        }
    }

    public void startRecording(String fileName, boolean fromKeyboard, int maxDuration) {

        this.fileName = fileName;
        outputPath = VoiceStorage.getInstance().getFilePath(fileName);

        createTimer();

        if (fromKeyboard) {
            PermissionUtil.vibrate(context, 100L);
        }
        synchronized (recording) {
            try {
                prepareRecorder(maxDuration);
                // The output file must be set after the format and before prepare(), and start()
                // may only follow prepare().
                recorder.setOutputFile(outputPath);
                recorder.prepare();
                recorder.start();

                // The first tick comes after 500 ms and then every 50 ms on the Timer's own
                // thread, so the posts and any automatic finish happen off the main thread.
                timer.schedule(new RecordTickTask(), 500, 50);
                recording = true;
            } catch (Exception ex) {
                LogUtil.logException(ex);
                recording = false;
            }
        }
    }

    public void stopRecording() {
        if (!finished) {
            finishRecording(false);
        }
    }

    public void finishRecording(boolean autoStopped) {
        synchronized (recording) {
            // The recording check makes a second finish, such as a tick racing a user stop, do
            // nothing.
            if (recording == true) {
                try {
                    timer.cancel();

                    if (recorder != null) {
                        recorder.stop();
                        // Whole seconds, truncated: 4.9 s gives 4.
                        elapsedSeconds = (int) Math.abs((System.currentTimeMillis() - startTime) / 1000);
                        recorder.release();
                        recorder = null;
                    }

                    cleanupFile();

                    VoiceMessage message = new VoiceMessage(outputPath.toString().trim(), fileName,
                            getElapsedSeconds(), autoStopped);
                    // A zero duration means getElapsedSeconds rejected a recording of two seconds
                    // or less, so only the too-short text is posted.
                    if (message.duration == 0) {
                        NameHolder name = new NameHolder("说话时间太短");
                        EventBusHelper.getInstance().post(name);
                    } else {
                        EventBusHelper.getInstance().post(message);
                    }
                } catch (Exception ex) {
                    LogUtil.logException(ex);
                }
                recording = false;
            }
        }
    }

    private String formatCountdown(int c) {
        return "剩余" + c + "秒";
    }

    private class RecordTickTask extends TimerTask {

        public RecordTickTask() {
            elapsedSeconds = 0;
            startTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            try {
                int remaining = getRemainingSeconds();

                if (remaining > 0) {
                    EventBusHelper.getInstance().post(new NameHolder(
                            formatCountdown(remaining)));
                    // Finishing with one second left stops the recording before maxDurationMs,
                    // between 28000 and 29000 ms for a 30 s maximum.
                    if (remaining == 1) {
                        finishRecording(true);
                    }
                }

                int level = getAmplitudeLevel();
                EventBusHelper.getInstance().post(new IndexHolder(level));

            } catch (Exception ex) {
                LogUtil.logException(ex);
            }
        }
    }
}
