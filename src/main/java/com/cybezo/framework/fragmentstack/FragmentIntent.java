/*
 * Serializable description of a navigation request for the fragment stack. The target is either a
 * fragment class or an action string that the stack manager resolves through registerAction. It
 * also carries an optional argument bundle, a stack mode and an enter/exit animation pair. The
 * setters return this so a request can be built in one chained expression.
 */
package com.cybezo.framework.fragmentstack;

import android.os.Bundle;

import com.cybezo.framework.BaseFragment;

import java.io.Serializable;

public class FragmentIntent implements Serializable
{
    public static final int FLAG_FRAGMENT_NORMAL = 0;
    /**
     * With this mode, navigate first looks for a page of the same class and arguments already in
     * the stack. If one is found it pops back to that page instead of creating a new one.
     */
    public static final int FLAG_FRAGMENT_CLEAR_TOP = 1;
    /**
     * navigate has no case for this value, so it goes through the default branch and a new page is
     * pushed as in normal mode.
     */
    public static final int FLAG_FRAGMENT_SINGLE_INSTANCE = 2;
    private static final long serialVersionUID = -206201848346714267L;

    private Class<? extends BaseFragment> targetClass;
    private String action;
    private Bundle extras;

    private int mode = 0;

    /**
     * A value of -1 means no animation was chosen. navigate only disables animation when both
     * values are 0, so the default animates.
     */
    private int enterAnim = -1;
    private int exitAnim = -1;

    public FragmentIntent(Class<? extends BaseFragment> targetClass)
    {
        this.targetClass = targetClass;
    }

    /**
     * With only an action set, the target class stays null until navigate looks the action up in
     * the manager's registered actions.
     */
    public FragmentIntent(String action)
    {
        this.action = action;
    }

    public FragmentIntent animation(int enterAnim, int exitAnim)
    {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public FragmentIntent bundle(Bundle bundle)
    {
        this.extras = bundle;
        return this;
    }

    public String getAction()
    {
        return action;
    }

    public Bundle getBundle()
    {
        return extras;
    }

    public int getEnterAnim()
    {
        return enterAnim;
    }

    public int getExitAnim()
    {
        return exitAnim;
    }

    public int getMode()
    {
        return mode;
    }

    public Class<? extends BaseFragment> getTargetClass()
    {
        return targetClass;
    }

    public FragmentIntent mode(int mode)
    {
        this.mode = mode;
        return this;
    }

    /**
     * Setting both values to 0 is exactly the condition navigate tests to push or pop without
     * animation.
     */
    public FragmentIntent noAnimation()
    {
        return animation(0, 0);
    }
}
