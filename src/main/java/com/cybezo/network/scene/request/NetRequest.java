/*
 * Runs a target's network call and turns the returned text into an object of the target's result
 * class, either synchronously through execute or through a callback with request. Target.request
 * records the result class and wraps the target in this class. The string that buildUrl returns is
 * fed to parse as the JSON text to decode, using the Gson set here or the JSON helper when none is
 * set. Any error other than NetworkException is reported as an exception_parse_json
 * NetworkException.
 */
package com.cybezo.network.scene.request;

import android.os.Bundle;
import android.os.Looper;

import com.cybezo.json.JSON;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.network.scene.target.Target;
import com.cybezo.taskpoll.BaseProcessable;
import com.google.gson.Gson;

public class NetRequest<T> {
    protected Target target;
    private Gson gson;
    /**
     * Only request reads this; when true, every call goes to the executor whatever the calling
     * thread.
     */
    private boolean forceAsync = false;

    public NetRequest(Target target) {
        this.target = target;
    }

    public NetRequest<T> setGson(Gson gson) {
        this.gson = gson;
        return this;
    }

    /**
     * Blocks the calling thread. A NetworkException passes through unchanged, and any other
     * exception, such as a Gson syntax error, is printed and wrapped as exception_parse_json.
     */
    public T execute() throws NetworkException {
        try {
            String url = target.buildUrl();
            return parse(url);
        } catch (Exception e) {
            if (e instanceof NetworkException) {
                throw (NetworkException) e;
            }
            e.printStackTrace();
            throw new NetworkException(NetworkException.NetExcep.exception_parse_json);
        }
    }

    @SuppressWarnings("unchecked")
    protected T parse(String json) {
        // The cast is unchecked; getResultClass returns whatever class was last passed to
        // Target.request, and it is null if that method was never called on this target.
        return gson == null ? JSON.fromJson(json, (Class<T>) target.getResultClass()) : gson.<T>fromJson(json, (Class<T>) target.getResultClass());
    }

    /**
     * The callback runs on the thread that does the work: an executor thread when offloaded,
     * otherwise the caller's thread. The method returns false on both paths.
     */
    public boolean request(final NetCallBack<T> callback) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String url = target.buildUrl();
                    callback.onSuccess(parse(url));
                } catch (NetworkException e) {
                    callback.onFailure(e);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(new NetworkException(NetworkException.NetExcep.exception_parse_json));
                }
            }
        };
        // Offloads when forceAsync is set or the caller is the main thread; on any other thread
        // the call runs inline, so the callback has run when this returns.
        if (forceAsync || Looper.myLooper() == Looper.getMainLooper()) {
            // onResult is empty, so onSuccess or onFailure fires inside process on the executor
            // thread, and UI work in the callback has to be moved to the main thread by the
            // caller.
            NetEngine.getTaskExecuter().enqueue(new BaseProcessable() {
                @Override
                protected void onResult(Object o) {

                }

                @Override
                protected Object process(Bundle bundle) {
                    runnable.run();
                    return null;
                }
            });
            return false;
        }
        runnable.run();
        return false;
    }
}
