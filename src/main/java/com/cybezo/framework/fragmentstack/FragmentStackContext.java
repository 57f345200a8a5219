package com.cybezo.framework.fragmentstack;

import com.cybezo.framework.BaseFragment;

/**
 * Navigation calls a fragment stack accepts: immediate, delayed, and delivering an intent to a
 * page that is reused.
 */
public interface FragmentStackContext
{
    void onNewIntent(FragmentIntent fragmentIntent);

    BaseFragment navigate(FragmentIntent fragmentIntent);

    void navigateDelayed(FragmentIntent fragmentIntent, long delay);
}
