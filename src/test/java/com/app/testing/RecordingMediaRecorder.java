package com.app.testing;

import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The microphone for a test: Robolectric's MediaRecorder records nothing, so this one writes what
 * a recorder set to AMR-NB writes to its output file while it runs (the "#!AMR" header and one
 * silent frame per 20 ms between start() and stop()). Use it with
 * {@code @Config(shadows = RecordingMediaRecorder.class)}.
 */
@Implements(MediaRecorder.class)
public class RecordingMediaRecorder extends ShadowMediaRecorder {

    private static final byte[] HEADER = {'#', '!', 'A', 'M', 'R', '\n'};
    /** A 12.2 kbit/s frame: its header byte and 31 bytes of silence. */
    private static final int FRAME_SIZE = 32;

    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        // Timing starts only after the shadow's own start has run.
        startedAt = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        // At least one frame, so even an immediate stop writes a valid file; e.g. 1 s between
        // start and stop gives 50 frames, 19 ms gives 1.
        long frames = Math.max(1, (System.currentTimeMillis() - startedAt) / 20);
        File file = new File(getOutputPath());
        // The app makes its voice folder once per process; a test run keeps that path from an
        // earlier test's files folder, which is gone.
        file.getParentFile().mkdirs();
        // Any file already at the output path is overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(amr(frames));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }

    /** An AMR-NB file of this many silent frames (50 a second). */
    public static byte[] amr(long frames) {
        // The file size is 6 + 32 × frames bytes; e.g. 50 frames give 1606.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(HEADER, 0, HEADER.length);
        byte[] frame = new byte[FRAME_SIZE];
        // Only the first byte is set; the other 31 stay zero.
        frame[0] = 0x3C;
        for (long i = 0; i < frames; i++) {
            out.write(frame, 0, FRAME_SIZE);
        }
        return out.toByteArray();
    }
}
