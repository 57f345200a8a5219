/*
 * Feeds a RecyclerView with one thumbnail item per page of the document held by the MuPDFCore. The
 * item count comes from countPages, and each bind shows the one-based page number and hands the
 * page index and the holder's ImageView to PdfPreviewBitmapManager to fill. Every holder created
 * is remembered so releaseSource can cancel its outstanding bitmap work and drop it.
 * setImageLayout should be called before holders are created, because the size is applied only at
 * creation.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.decoder.R;
import com.cybezo.decoder.thumb.PdfPreviewBitmapManager;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;

import java.util.ArrayList;

public class PDFPreviewPagerAdapter extends RecyclerView.Adapter<PreviewItemViewHolder> {

    private MuPDFCore mCore;
    private final SparseArray<Bitmap> mBitmapCache = new SparseArray<>();
    private ArrayList<PreviewItemViewHolder> mDrawableCache = null;
    /**
     * Thumbnail size copied into each new holder in onCreateViewHolder; changing it later does not
     * resize holders already created.
     */
    private int width, height;
    private int currentlyViewing;
    private PreviewItemViewHolder.OnItemClickListener mListener;

    private Context mContext;

    public PDFPreviewPagerAdapter(Context context, MuPDFCore core) {
        mContext = context;
        setMupdfCore(core);
        mDrawableCache = new ArrayList<>();
    }

    private void drawPageImageView(PreviewItemViewHolder frameLayout, int position) {
        // With no core, binding sets only the page number text and leaves the holder's image as it
        // was.
        if (null == mCore) {
            return;
        }
        // A manager is opened on every bind with the current context and core, then asked to load
        // this position's page into the holder's image view.
        PdfPreviewBitmapManager loaBitmapMenager = PdfPreviewBitmapManager.open(mContext,mCore);
        loaBitmapMenager.loadBitmap(frameLayout.imageView,position);
    }

    public int getCurrentlyViewing() {
        return currentlyViewing;
    }

    @Override
    public int getItemCount() {
        int counter = 0;
        try {
            // A null core and any Throwable from countPages both yield zero items.
            counter = mCore != null ? mCore.countPages() : 0;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return counter;
    }

    @Override
    public long getItemId (int position) {
        // Ids equal the position, with negatives clamped to zero: position 4 gives id 4, and
        // position -1 gives id 0.
        return position > 0 ? position : 0;
    }

    @Override
    public void onBindViewHolder(PreviewItemViewHolder holder, int position) {
        // Positions are zero-based, so position 0 is labelled page 1.
        holder.pageNumber.setText(String.valueOf(position + 1));
        drawPageImageView(holder, position);
    }

    @Override
    public PreviewItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("PDFPreviewPagerAdapter", " ==============================>>>>>>>>>>>>>>>>> create view holder");
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.preview_pager_item_layout, null, false);
        PreviewItemViewHolder viewHolder = new PreviewItemViewHolder(v, mListener);
        viewHolder.setImageSize(width, height);
        // Recorded so that releaseSource can cancel pending loads on every holder created so far.
        mDrawableCache.add(viewHolder);
        return viewHolder;
    }

    public void releaseSource() {
        if (mBitmapCache != null) {
            mBitmapCache.clear();
        }
        if (mDrawableCache != null) {
            for (int i = 0; i < mDrawableCache.size(); i++) {
                PreviewItemViewHolder viewHolder = mDrawableCache.get(i);
                if (viewHolder != null) {
                    // The second argument is the holder's index in this list.
                    PdfPreviewBitmapManager.cancelPotentialWork(viewHolder.imageView, i);
                }
            }
            mDrawableCache.clear();
            mDrawableCache = null;
        }
        System.gc();
    }

    public void setCurrentlyViewing(int currentlyViewing) {
        // Both the previous and the new position are rebound, so moving from 2 to 5 refreshes rows
        // 2 and 5; the field is updated last so the old value is still there for the first call.
        notifyItemChanged(this.currentlyViewing);
        notifyItemChanged(currentlyViewing);
        this.currentlyViewing = currentlyViewing;
    }

    public void setImageLayout(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setItemClickListener(PreviewItemViewHolder.OnItemClickListener listener) {
        mListener = listener;
    }

    public void setMupdfCore(MuPDFCore core) {
        mCore = core;
    }
}
