package com.cybezo.framework.fragmentstack;

class FragmentStackManager$2 implements Runnable
{
    final FragmentStackManager manager;
    final FragmentIntent intent;
    FragmentStackManager$2(FragmentStackManager fragmentstackmanager, FragmentIntent fragmentintent)
    {
        this.manager = fragmentstackmanager;
        this.intent = fragmentintent;
    }

    /**
     * Same as the undelayed runnable, but posted with a delay.
     */
    public void run()
    {
        manager.navigate(intent);
    }
}
