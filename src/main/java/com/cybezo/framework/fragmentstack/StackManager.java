package com.cybezo.framework.fragmentstack;

/**
 * Names used when pages are popped from a fragment stack.
 */
public final class StackManager
{
    /**
     * Only a holder for the enum; not instantiable.
     */
    private StackManager()
    {
    }

    /**
     * The page FragmentStackManager.popFragmentsUntil stops at; None pops every page.
     */
    public enum UntilPointFragment
    {
        None
    }
}
