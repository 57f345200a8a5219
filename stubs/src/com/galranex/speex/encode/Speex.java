// Stand-in for the Speex codec (native libspeex through JNI, which is not here and which no
// registry serves as a pure-Java package): narrowband frames of 160 samples at 8 kHz, "encoded" as
// plain 16-bit little-endian PCM, so recordings are uncompressed. SpeexRecorder and SpeexDecoder
// use it.
package com.galranex.speex.encode;

public class Speex {
    public static final int SAMPLE_RATE = 8000;
    private static final int NARROWBAND_FRAME_SIZE = 160;

    private int frameSize;

    public void init() {
        frameSize = NARROWBAND_FRAME_SIZE;
    }

    public int getFrameSize() {
        return frameSize;
    }

    /** Encodes size samples from samples[offset..]; returns the number of bytes written. */
    public int encode(short[] samples, int offset, byte[] encoded, int size) {
        for (int i = 0; i < size; i++) {
            short sample = samples[offset + i];
            encoded[2 * i] = (byte) sample;
            encoded[2 * i + 1] = (byte) (sample >> 8);
        }
        return size * 2;
    }

    /** Decodes size bytes; returns the number of samples written. */
    public int decode(byte[] encoded, short[] samples, int size) {
        int count = size / 2;
        for (int i = 0; i < count; i++) {
            samples[i] = (short) ((encoded[2 * i] & 0xff) | (encoded[2 * i + 1] << 8));
        }
        return count;
    }
}
