// Stand-in for MuPDF's MuPDFPageAdapter: one MuPDFPageView per page of the core, for the reader.
package com.artifex.mupdf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class MuPDFPageAdapter extends BaseAdapter {
    private final Context context;
    private final MuPDFCore core;
    private final ArrayList<MuPDFPageView> pageViews = new ArrayList<>();

    public MuPDFPageAdapter(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core != null ? core.countPages() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MuPDFPageView pageView;
        if (convertView instanceof MuPDFPageView) {
            pageView = (MuPDFPageView) convertView;
        } else {
            pageView = new MuPDFPageView(context, core);
            pageViews.add(pageView);
        }
        pageView.setPage(position, core.getSinglePageSize(position), new Runnable() {
            @Override
            public void run() {
                onPageViewLoaded(position);
            }
        });
        return pageView;
    }

    /** Called once a page view has drawn its page. */
    public void onPageViewLoaded(int position) {
    }

    /** Drops the page bitmaps; the adapter is not used afterwards. */
    public void releaseSource() {
        for (MuPDFPageView pageView : pageViews) {
            pageView.releaseBitmap();
        }
        pageViews.clear();
    }
}
