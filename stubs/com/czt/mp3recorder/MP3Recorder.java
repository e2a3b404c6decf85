/*
 * Stand-in for AndroidMP3Recorder (com.czt.mp3recorder), a microphone library no registry serves:
 * no microphone is read. startPreview() gets the recorder ready, start() begins a take and stop()
 * writes it to the file as silent MP3 frames (MPEG-1 Layer III, 128 kbit/s, 44.1 kHz), as many as
 * the take lasted, so the file plays for the recorded time.
 */
package com.czt.mp3recorder;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {

    private static final String TAG = "MP3Recorder";
    /** One frame: 1152 samples at 44.1 kHz, 144 * 128000 / 44100 = 417 bytes. */
    private static final int FRAME_BYTES = 417;
    private static final double FRAME_MILLIS = 1152 * 1000.0 / 44100;

    private final File mRecordFile;
    private boolean mPrepared;
    private boolean mRecording;
    private long mStartTime;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    /** Gets the recorder ready for the next take. */
    public void startPreview() throws IOException {
        File dir = mRecordFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        mPrepared = true;
    }

    public void start() {
        if (mRecording) {
            return;
        }
        mRecording = true;
        mStartTime = System.currentTimeMillis();
    }

    public void stop() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        mPrepared = false;
        long millis = System.currentTimeMillis() - mStartTime;
        int frames = (int) Math.ceil(millis / FRAME_MILLIS);
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC0;
        File dir = mRecordFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(mRecordFile)) {
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            Log.e(TAG, "stop() cannot write " + mRecordFile, e);
        }
    }

    public boolean isRecording() {
        return mRecording;
    }
}
