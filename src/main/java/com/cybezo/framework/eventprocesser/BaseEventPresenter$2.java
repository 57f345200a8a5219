package com.cybezo.framework.eventprocesser;

import com.cybezo.dialog.LoadingBuilder;

class BaseEventPresenter$2 implements Runnable
{
    final BaseEventPresenter presenter;
    final String tag;
    BaseEventPresenter$2(BaseEventPresenter baseeventpresenter, String tag)
    {
        this.presenter = baseeventpresenter;
        this.tag = tag;
    }

    /**
     * Dismisses by tag, so it must match the tag given to showLoading.
     */
    public void run()
    {
        LoadingBuilder.dismiss(presenter.getPage().getSupportFragmentManager(), tag);
    }
}
