/*
 * Keeps one shared Speex codec with at most one tracked recorder and one tracked decoder, and
 * records to or plays from file paths. Starting a recording first stops playback, and each
 * playback stops the one before it. stopPlaying flags the decoder to stop, sends onPlayStop and
 * forgets the listener, so each listener hears the stop once.
 */
package com.galranex;

import com.galranex.speex.decode.SpeexRecorder;
import com.galranex.speex.encode.Speex;
import com.galranex.speex.encode.SpeexDecoder;

import java.io.File;

public class SpeexManager {

    private static SpeexManager instance;
    private String playingPath;

    public static int frameSize = 160;
    public static int bufferSize = 1024;

    protected SpeexRecorder recorder = null;
    private SpeexDecoder decoder = null;
    private OnPlayListener playListener;
    private Speex speex = null;

    SpeexManager() {
        speex = new Speex();
        // The codec is initialised once here and handed to every recorder and decoder.
        speex.init();
    }

    //return instance
    public static SpeexManager getInstance() {
        if (instance == null) {
            instance = new SpeexManager();
        }
        return instance;
    }

    //begin recording
    public void startRecording(String path) {
        stopPlaying();
        // While a recording runs, the call is ignored, including its new path.
        if (recorder == null || !recorder.isRecording()) {
            recorder = new SpeexRecorder(path, speex);
            recorder.start();
        }
    }

    //begin play
    public void startPlaying(String path, OnPlayListener listener) {
        SpeexDecoder current = null;
        try {
            // Called before the new listener is stored, so onPlayStop goes to the previous
            // listener.
            stopPlaying();
            playListener = listener;
            playingPath = path;
            current = new SpeexDecoder(new File(path), speex);
            decoder = current;
            if (playListener != null) {
                playListener.onPlayStart(path);
            }
            if (current != null) {
                current.decode();
            }
            // Stops after decode returns unless a newer playback has taken over, so the listener gets onPlayStop once.
            if (decoder == current) {
                stopPlaying();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the SpeexDecoder constructor throws, current and decoder are both null, so the
            // check passes and the new listener still gets onPlayStop.
            if (decoder == current) {
                stopPlaying();
            }
        }
    }

    //stop play
    public void stopPlaying() {
        if (decoder != null) {
            if (!decoder.isStopped()) {
                decoder.setStopped(true);
            }
        }
        decoder = null;
        if (playListener != null) {
            playListener.onPlayStop(playingPath);
            playListener = null;
        }
    }

    //stop recording
    public void stopRecording() {
        if (recorder != null) {
            recorder.setRecording(false);
        }
        recorder = null;
    }

    //return status
    public boolean isRecording() {
        return recorder == null ? false : recorder.isRecording();
    }

}
