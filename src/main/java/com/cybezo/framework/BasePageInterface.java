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

    /**
     * False once the page is finishing, destroyed or detached, so late results can be dropped.
     */
    boolean isAlive();

    ActionLayoutManager getActionLayoutManager();

    /**
     * True when the page has its own action bar, so getActionLayoutManager gives a manager.
     */
    boolean isActionBarMode();

    BaseActivity getBaseActivity();

    void postDelayed(Runnable runnable, long delayTime);


    void startActivity(Intent intent, Bundle bundle);

    void startActivityForResult(Intent intent, int requestCode);

    /**
     * Returns true when the error has been dealt with; the default shows it to the user.
     */
    boolean handleNetworkError(NetworkException networkException);

}
