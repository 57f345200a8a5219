/*
 * Shares one object between the caller and the SDK screens so their outcomes reach a
 * ResultListener. getInstance builds it on first use with that call's listener. Each notify method
 * forwards to the listener and then drops the shared object, so the next getInstance builds a new
 * one.
 */
package com.allevex.faceid5sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.allevex.faceid5sdk.listener.ResultListener;
import com.cytalin.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

public class DetectionAuthentic {
    private ResultListener listener;
    private static DetectionAuthentic instance =null;

    public DetectionAuthentic(ResultListener listener ,Context c) {
        this.listener = listener;
    }
    /**
     * Later calls ignore their arguments, so an activity passing a null listener still reaches the
     * listener given first.
     */
    public static synchronized DetectionAuthentic getInstance(Context c, ResultListener listener) {
        if (instance == null) {
            instance = new DetectionAuthentic(listener,c);
        }
        return instance;
    }
    public void startLivenessDetection(Context context, String idNum,String name){
        Intent intent = new Intent(context, LivenessDetectionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("idCode", idNum);
        bundle.putString("name", name);
        intent.putExtra("userInfo",bundle);
        context.startActivity(intent);
    }
    public void notifyFailure(String message,String code){
        listener.onFailure(message, code);
        instance = null;
    }
    public void notifyResult(byte[] result){
        listener.onResult(result);
        instance = null;
    }
    public void notifyImageCaptured(byte [] ig, DetectedRect r){
        listener.onImageCaptured(ig, r);
        instance = null;
    }
}
