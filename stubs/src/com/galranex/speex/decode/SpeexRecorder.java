// Stand-in for the Speex recorder: a thread that reads 16-bit mono samples at 8 kHz from the
// microphone (android.media.AudioRecord, i.e. whatever samples the audio input gives it), reports
// each frame's level to VolumeChange, encodes the frames with the Speex stand-in and writes them to
// the file as a WAV file (RIFF header, PCM data), until setRecording(false).
package com.galranex.speex.decode;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.galranex.VolumeChange;
import com.galranex.speex.encode.Speex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class SpeexRecorder extends Thread {
    private static final String TAG = "SpeexRecorder";

    private final String fileName;
    private final Speex speex;
    private volatile boolean isRecording = true;

    public SpeexRecorder(String fileName, Speex speex) {
        this.fileName = fileName;
        this.speex = speex;
    }

    @Override
    public void run() {
        int frameSize = speex.getFrameSize();
        int minBufferSize = AudioRecord.getMinBufferSize(Speex.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, Speex.SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, frameSize * 2 * 10));
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "audio input unavailable");
            audioRecord.release();
            isRecording = false;
            return;
        }
        RandomAccessFile out = null;
        try {
            File file = new File(fileName);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            out.write(wavHeader(0));
            short[] frame = new short[frameSize];
            byte[] encoded = new byte[frameSize * 2];
            long dataLength = 0;
            long samplesRead = 0;
            long startTime = System.currentTimeMillis();
            audioRecord.startRecording();
            while (isRecording) {
                int read = audioRecord.read(frame, 0, frameSize);
                if (read < 0) {
                    break;
                }
                if (read == 0) {
                    continue;
                }
                VolumeChange.getInstance().updateVolume(read, Arrays.copyOf(frame, read));
                int length = speex.encode(frame, 0, encoded, read);
                out.write(encoded, 0, length);
                dataLength += length;
                samplesRead += read;
                // Keeps to the sample rate when the input hands samples out faster than real time.
                long ahead = samplesRead * 1000 / Speex.SAMPLE_RATE - (System.currentTimeMillis() - startTime);
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
            out.seek(0);
            out.write(wavHeader(dataLength));
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "recording failed", e);
        } finally {
            isRecording = false;
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
            audioRecord.release();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    private static byte[] wavHeader(long dataLength) {
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        putInt(header, 4, (int) (36 + dataLength));
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, 1);
        putInt(header, 24, Speex.SAMPLE_RATE);
        putInt(header, 28, Speex.SAMPLE_RATE * 2);
        putShort(header, 32, 2);
        putShort(header, 34, 16);
        putAscii(header, 36, "data");
        putInt(header, 40, (int) dataLength);
        return header;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        putShort(b, at, v);
        putShort(b, at + 2, v >> 16);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}
