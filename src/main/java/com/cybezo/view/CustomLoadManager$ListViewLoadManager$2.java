package com.cybezo.view;

class CustomLoadManager$ListViewLoadManager$2
        implements Runnable
{

    @Override
    public void run()
    {
        // The holder may be missing if loading was hidden before this ran.
        if(manager.loadingHolder != null)
            manager.loadingHolder.startAnimation();
    }

    final CustomLoadManager.ListViewLoadManager manager;

    CustomLoadManager$ListViewLoadManager$2(CustomLoadManager.ListViewLoadManager manager)
    {
        this.manager = manager;
    }
}
