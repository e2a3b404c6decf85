/*
 * Stand-in for VideoProcessor (com.hw.videoprocessor), a video compressor no registry serves:
 * no re-encoding; process() copies the input file to the output file (the bitrate is not applied),
 * reporting progress in percent, on the calling thread.
 */
package com.hw.videoprocessor;

import android.content.Context;

import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoProcessor {

    /**
     * The context argument is ignored in this stub, whereas the library's Processor keeps the
     * context it is given for its work.
     */
    public static Processor processor(Context context) {
        return new Processor();
    }

    public static class Processor {
        private String input;
        private String output;
        private int bitrate;
        private VideoProgressListener listener;

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor progressListener(VideoProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public void process() throws IOException {
            File source = new File(input);
            File target = new File(output);
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long total = Math.max(1, source.length());
            long done = 0;
            int reported = -1;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = (int) (done * 100 / total);
                    if (listener != null && percent != reported) {
                        reported = percent;
                        listener.onProgress(percent);
                    }
                }
            }
            if (listener != null && reported != 100) {
                listener.onProgress(100);
            }
        }
    }
}
