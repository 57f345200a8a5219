package com.cybezo.framework.eventprocesser;

import com.cybezo.dialog.LoadingBuilder;

class BaseEventPresenter$1 implements Runnable
{
    final BaseEventPresenter presenter;
    final String title;
    final String tag;
    BaseEventPresenter$1(BaseEventPresenter baseeventpresenter, String title, String tag)
    {
        this.presenter = baseeventpresenter;
        this.title = title;
        this.tag = tag;
    }

    /**
     * Shows the dialog in the page's support fragment manager under the caller's tag.
     */
    public void run()
    {
        LoadingBuilder.builder().setMessage(title).build().show(presenter.getPage().getSupportFragmentManager(), tag);
    }
}
