/*
 * Records microphone audio to a new AMR-NB file with a random UUID name in one directory, shared
 * app-wide through a lazily created singleton. startRecording sets up and starts a MediaRecorder
 * and marks it as recording, and getVoiceLevel samples its amplitude while that flag is set.
 * stopRecording stops and releases the recorder, and cancel also deletes the file that getFilePath
 * reports. release drops the listener and the instance, so the next getInstance builds a fresh
 * one.
 */
package com.cyvelix.utils;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

public class AudioManager {
	
	private MediaRecorder recorder;
	
	private String directory;
	
	private static AudioManager instance;
	
	private String outputPath;
	
	public AudioStageListener stageListener;
	
	private boolean recording;
	
	private AudioManager(String dir){
		this.directory = dir;
	}
	
	/**
	 * The dir argument only counts on the call that creates the instance; later calls return that
	 * instance unchanged until release.
	 */
	public static AudioManager getInstance(String dir){
		if(instance==null){
			synchronized (AudioManager.class) {
				if(instance==null){
					instance = new AudioManager(dir);
				}
			}
		}
		return instance;
	}
	
	private String generateFileName(){
		return UUID.randomUUID().toString()+".amr";
	}
	
	public int getVoiceLevel(int maxLevel){
		if(recording){
			try{
				// getMaxAmplitude is at most 32767, so the level runs from 1 to maxLevel; with
				// maxLevel 7 and amplitude 16384, 7*16384/32768 = 3, plus 1 gives 4.
				return maxLevel * recorder.getMaxAmplitude() / 32768 + 1;
			}catch(Exception e){
				
			}
		}
		return 1;
	}
	
	public void startRecording(){
		try{
			// Cleared first so that a failed setup leaves the level at 1 and the listener
			// unnotified.
			recording = false;
			File file = new File(directory);
			if(!file.exists()){
				file.mkdirs();
			}
			String fileName = generateFileName();
			file = new File(file, fileName);
			
			outputPath = file.getAbsolutePath();
			recorder = new MediaRecorder();
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			
			recorder.prepare();
			recorder.start();
			recording = true;
			if(stageListener!=null)
				stageListener.onRecordStart();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void setStageListener(AudioStageListener stageListener) {
		this.stageListener = stageListener;
	}
	
	public void stopRecording(){
		recording = false;
		if(recorder==null)
			return;
		try{
			recorder.stop();
		}catch(Exception e){
			e.printStackTrace();
		}
		recorder.release();
		recorder= null;
	}
	
	public void release(){
		stageListener = null;
		instance = null;
	}
	
	public void cancel(){
		stopRecording();
		if(outputPath!=null){
			File file = new File(outputPath);
			file.delete();
			outputPath = null;
		}
	}
	
	public String getFilePath(){
		return outputPath;
	}
}
