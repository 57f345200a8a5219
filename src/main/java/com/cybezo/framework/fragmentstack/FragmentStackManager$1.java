package com.cybezo.framework.fragmentstack;

class FragmentStackManager$1 implements Runnable
{
    final FragmentStackManager manager;
    final FragmentIntent intent;
    FragmentStackManager$1(FragmentStackManager fragmentstackmanager, FragmentIntent fragmentintent)
    {
        this.manager = fragmentstackmanager;
        this.intent = fragmentintent;
    }

    /**
     * Deferred navigate; a failure to resolve the intent only appears inside the posted run, not
     * at the call.
     */
    public void run()
    {
        manager.navigate(intent);
    }
}
