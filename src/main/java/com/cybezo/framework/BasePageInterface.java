package com.cybezo.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.network.NetworkException;

/**
 * Page operations a data obtainer or presenter needs from its host, whether an activity or a
 * fragment.
 */
public interface BasePageInterface {
    Context getContext();

    FragmentManager getSupportFragmentManager();

    void runOnUiThread(Runnable runnable);

    boolean isAlive();

    ActionLayoutManager getActionLayoutManager();

    BaseActivity getBaseActivity();

    void postDelayed(Runnable runnable, long delayTime);


    void startActivity(Intent intent, Bundle bundle);

    void startActivityForResult(Intent intent, int requestCode);

    boolean handleNetworkError(NetworkException networkException);

}
