/*
 * Encodes an audio file to MP3 through the native mp3lame library, starting a new thread for each
 * encode call. That thread passes the paths, sample rates and channel mode to encodeNative. It
 * then calls done with the output path, or error if an Exception is thrown, and both run on that
 * worker thread. The shorter encode overload uses CHANNEL_IN_STEREO.
 */
package com.lorvotra.core.tools;

public class MP3Lame {

    static {
        // Runs once when the class is initialized, so the native encoder is loaded before any
        // encodeNative call.
        System.loadLibrary("mp3lame");
    }

    public static final int CHANNEL_IN_STEREO = 1;
    public static final int CHANNEL_IN_MONO = 3;

    public static void encode(String input, String output,
                              int inSampler, int outSampler, EncodeCallback callback) {
        encode(input, output, inSampler, outSampler, CHANNEL_IN_STEREO, callback);
    }
    public static void encode(String input, String output,
                              int inSampler, int outSampler, int channels, EncodeCallback callback) {
        // Returns at once; separate calls encode concurrently, with no ordering between them.
        new EncodeThread(input, output, inSampler, outSampler, channels, callback).start();
    }


    private static class EncodeThread extends Thread {
        String input, output;
        int inSampler, outSampler, channels = CHANNEL_IN_STEREO;
        EncodeCallback callback;

        public EncodeThread(String input, String output,
                            int inSampler, int outSampler, int channels, EncodeCallback callback) {
            super();
            this.input = input;
            this.output = output;
            this.inSampler = inSampler;
            this.outSampler = outSampler;
            this.channels = channels;
            this.callback = callback;
        }

        public EncodeThread(String input, String output,
                            int inSampler, int outSampler, EncodeCallback callback) {
            this(input, output, inSampler, outSampler, CHANNEL_IN_STEREO, callback);
        }

        @Override
        public void run() {
            // An Exception thrown by done itself is also caught here, so error can follow an
            // earlier done call.
            try {
                encodeNative(input, output, inSampler, outSampler, channels, callback);
                if(callback != null) {
                    callback.done(output);
                }
            } catch (Exception e) {
                if(callback != null) {
                    callback.error();
                }
            }
        }
    }

    private static native void encodeNative(String input,
            String output, int inSampler, int outSampler,
            int channels, EncodeCallback callback);

    public interface EncodeCallback {
        void done(String output);
        void error();
        void progress(long progress, long total);
    }
}
