// Stand-in for the Speex player: reads a file written by the SpeexRecorder stand-in (WAV, 16-bit
// mono PCM), decodes it frame by frame with the Speex stand-in and plays it through
// android.media.AudioTrack on the calling thread, until the end or setStopped(true). Other files
// (e.g. real Ogg Speex) are refused with an IOException.
package com.galranex.speex.encode;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SpeexDecoder {
    private final File file;
    private final Speex speex;
    private volatile boolean stopped;

    public SpeexDecoder(File file, Speex speex) {
        this.file = file;
        this.speex = speex;
    }

    public void decode() throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        AudioTrack track = null;
        try {
            int sampleRate = readWavHeader(in);
            int frameSize = speex.getFrameSize();
            int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, frameSize * 2 * 10), AudioTrack.MODE_STREAM);
            track.play();
            byte[] encoded = new byte[frameSize * 2];
            short[] samples = new short[frameSize];
            int length;
            while (!stopped && (length = in.read(encoded)) > 0) {
                int count = speex.decode(encoded, samples, length);
                track.write(samples, 0, count);
            }
            track.stop();
        } finally {
            if (track != null) {
                track.release();
            }
            in.close();
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /** Checks the RIFF/WAVE header, skips to the data chunk and returns the sample rate. */
    private static int readWavHeader(DataInputStream in) throws IOException {
        byte[] id = new byte[4];
        in.readFully(id);
        String riff = new String(id, "US-ASCII");
        in.readInt();
        in.readFully(id);
        if (!"RIFF".equals(riff) || !"WAVE".equals(new String(id, "US-ASCII"))) {
            throw new IOException("not a recording of this recorder");
        }
        int sampleRate = 0;
        try {
            while (true) {
                in.readFully(id);
                String chunk = new String(id, "US-ASCII");
                int size = Integer.reverseBytes(in.readInt());
                if ("fmt ".equals(chunk)) {
                    int format = Short.reverseBytes(in.readShort());
                    int channels = Short.reverseBytes(in.readShort());
                    sampleRate = Integer.reverseBytes(in.readInt());
                    in.skipBytes(6);
                    int bits = Short.reverseBytes(in.readShort());
                    if (format != 1 || channels != 1 || bits != 16) {
                        throw new IOException("unsupported audio format");
                    }
                    in.skipBytes(size - 16);
                } else if ("data".equals(chunk)) {
                    if (sampleRate == 0) {
                        throw new IOException("no format chunk");
                    }
                    return sampleRate;
                } else {
                    in.skipBytes(size);
                }
            }
        } catch (EOFException e) {
            throw new IOException("no audio data", e);
        }
    }
}
