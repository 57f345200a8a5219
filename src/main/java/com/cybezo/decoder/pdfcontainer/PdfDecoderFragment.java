/*
 * Shows a local PDF through the MuPDF reader view, with a bottom thumbnail slider and a
 * page-number badge. bindParams opens the document and asks for a password if one is needed.
 * Otherwise it hands off to PageInfoLoader, which on the UI thread builds the reader, restoring
 * the last page saved in activity preferences, and sets up the slider. onCreateView must run
 * first, since initReader and setupPageSlider use the container, slider and badge it creates. Page
 * moves from edge taps, slider seeks and thumbnail clicks all end in setDisplayedViewIndex, with
 * PreviewHandler sequencing slider jumps; onPause saves the page, onStop saves edits and onDestroy
 * releases everything.
 */
package com.cybezo.decoder.pdfcontainer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.MuPDFPageView;
import com.artifex.mupdf.MuPDFReaderView;
import com.artifex.mupdf.MuPDFView;
import com.artifex.mupdf.PDFPreviewPagerAdapter;
import com.artifex.mupdf.PageView;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.thumb.PdfPreviewBitmapManager;
import com.cybezo.decoder.thumb.PreviewHandler;
import com.cybezo.decoder.thumb.PreviewItemViewHolder.OnItemClickListener;
import com.cybezo.decoder.thumb.seekbar.OnSeekChangeListener;
import com.cybezo.decoder.thumb.seekbar.RequestThumbPageLoad;
import com.cybezo.decoder.thumb.seekbar.ThumbTouchView;

import java.util.ArrayList;

public class PdfDecoderFragment extends Previewable {
    /**
     * Created in initReader; released and set to null by PageInfoLoader.releaseResources.
     */
    MuPDFPageAdapter pageAdapter;
    MuPDFReaderView readerView;
    /**
     * Open document; null before bindParams succeeds and after release, which most methods check
     * before use.
     */
    protected MuPDFCore core;
    protected FrameLayout rootLayout;
    protected FrameLayout pageContainer;
    protected TextView pageNumberView;
    protected AlertDialog.Builder dialogBuilder;
    EditText passwordField;
    /**
     * Read in onChildSetup to turn link highlighting on and in onSingleTapUp to gate centre taps.
     */
    LinkState linkState = LinkState.DEFAULT;
    private ThumbTouchView pageSlider;
    /**
     * A getCurrentPage() value of -1 is treated as no slider jump in progress; any other value is
     * the page a slider jump is heading to.
     */
    protected PreviewHandler previewHandler = new PreviewHandler();
    protected PageInfoLoader pageInfoLoader = new PageInfoLoader(this);
    protected int pageIndex = 0;

    /**
     * 是否弹密码框解锁
     */
    private boolean promptPasswordIfNeeded(MuPDFCore muPDFCore) {
        // Returns true when a dialog was shown, so the caller leaves loadPageInfo to the dialog's
        // OK handler.
        boolean changed = false;
        if (muPDFCore.needsPassword()) {
            showPasswordDialog();
            changed = true;
        }
        return changed;
    }

    /**
     * Returns the text after the last slash, e.g. "/sdcard/docs/a.pdf" gives "a.pdf"; a path with
     * no slash comes back whole because lastIndexOf yields -1 and the substring starts at 0.
     */
    public static String getFileNameFromPath(String filePath) {
        return filePath.substring((filePath.lastIndexOf("/") + 1), filePath.length());
    }


    /**
     * Any exception while opening is printed and yields false. True means only that the core was
     * created: a password dialog or the UI-thread post may still be pending, and pages are not yet
     * shown.
     */
    @Override
    public boolean bindParams(final PreviewParams openPreviewParams) {
        super.bindParams(openPreviewParams);
        String path = openPreviewParams.getLocalPath();
        Log.d(getLogTag(), "Trying to open path" + path);
        final FragmentActivity activity = getActivity();

        boolean success = false;
        try {
            core = new MuPDFCore(activity, path, getFileNameFromPath(path));
            if (!promptPasswordIfNeeded(core)) {
                pageInfoLoader.loadPageInfo();
            }
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    @Override
    public int getPageCount() {
        // Zero while no document is open, so callers see an empty document rather than a null
        // error.
        return core != null ? core.countPages() : 0;
    }

    /**
     * Returns null until initReader has built the reader view. Each call replaces previewAdapter,
     * which PageInfoLoader later releases. A thumbnail click first moves the reader to that page,
     * then forwards to the caller's listener if one was given.
     */
    public RecyclerView.Adapter createPreviewAdapter(final OnItemClickListener listener, int width, int height) {
        if (readerView == null) {
            return null;
        }
        previewAdapter = new PDFPreviewPagerAdapter(getActivity(), core);
        previewAdapter.setImageLayout(width, height);
        previewAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                goToPage(position);
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
            }
        });
        return previewAdapter;
    }

    protected PDFPreviewPagerAdapter previewAdapter;

    /**
     * Shows the 0-based page plus one over the total, e.g. page 4 of 12 gives " 5 / 12 ". The
     * badge stays hidden for single-page documents; for multi-page ones it is visible only while
     * touchListener reports the chrome visible. Needs pageNumberView from onCreateView.
     */
    protected void updatePageNumber(int page) {
        if (core != null) {
            if (core.countPages() > 1) {
                pageNumberView.setVisibility(touchListener != null && touchListener.isChromeVisible() ? View.VISIBLE : View.GONE);
                String textInfo = String.format(" %d / %d ", page + 1, core.countPages());
                // The width is set explicitly to the measured text plus horizontal padding on both
                // sides, e.g. 60 px of text and 12 px padding give 84 px.
                int textWidth = (int) (pageNumberView.getPaint().measureText(textInfo) + getResources().getDimensionPixelOffset(R.dimen.decoder_page_number_padding_hor) * 2);
                pageNumberView.setText(textInfo);
                ViewGroup.LayoutParams layoutParams = pageNumberView.getLayoutParams();
                layoutParams.width = textWidth;
                pageNumberView.setLayoutParams(layoutParams);
            } else {
                pageNumberView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 创建主阅读视图，并恢复该文件上次阅读的页码
     *
     * @param fileName 用于读取已保存页码的文件名
     */
    protected void initReader(String fileName) {
        final FragmentActivity activity = getActivity();
        // Anonymous subclass that hooks page changes, layout settling and taps; its fields hold
        // per-gesture and flip-timing state.
        readerView = new MuPDFReaderView(activity) {

            private boolean scaling;
            private boolean tapHandled;
            private long lastFlipTime; // time of last effected flip
            // Rate-limits edge-tap flips to one per 320 ms, and the timestamp moves only on an
            // allowed flip. For example, taps at 0, 200 and 400 ms flip at 0 and 400.
            private boolean isFlipAllowed() {
                long time = System.currentTimeMillis();
                if (time - lastFlipTime > 320) {
                    lastFlipTime = time;
                    return true;
                }
                return false;
            }

            // Runs when page i becomes current. It refreshes the badge, then drops a search result
            // belonging to another page and rebuilds the children so their stale search boxes are
            // cleared. Last, it syncs the slider highlight.
            @Override
            protected void onMoveToChild(int i) {
                if (core == null) {
                    return;
                }

                updatePageNumber(i);

                if (SearchTaskResult.getInstance() != null && SearchTaskResult.getInstance().page != i) {
                    SearchTaskResult.setInstance(null);
                    readerView.resetupChildren();
                }

                updateSliderSelection(i);
            }

            // Deselects any annotation on the page being left, then clears a search result for
            // another page the same way onMoveToChild does.
            @Override
            protected void onMoveOffChild(int i) {
                if (core == null) {
                    return;
                }
                // The page view may not exist, e.g. if it was never built.
                View v = getView(i);
                if (v != null) {
                    ((MuPDFView) v).deselectAnnotation();
                }

                if (SearchTaskResult.getInstance() != null && SearchTaskResult.getInstance().page != i) {
                    SearchTaskResult.setInstance(null);
                    readerView.resetupChildren();
                }
            }

            // Each time a page view is set up, it gets the search boxes only if the current result
            // is for that page, and null otherwise. This is why resetupChildren after clearing the
            // result removes the highlights.
            @Override
            protected void onChildSetup(int i, View v) {
                if (SearchTaskResult.getInstance() != null && SearchTaskResult.getInstance().page == i) {
                    ((PageView) v).setSearchBoxes(SearchTaskResult.getInstance().searchBoxes);
                } else {
                    ((PageView) v).setSearchBoxes(null);
                }

                ((PageView) v).setLinkHighlighting(linkState == LinkState.HIGHLIGHT);
            }

            @Override
            protected void onSettle(View v) {
                // When the layout has settled ask the page to render
                // in HQ
                ((MuPDFView) v).updateHq(false);
            }

            @Override
            protected void onUnsettle(View v) {
                // When something changes making the previous settled view
                // no longer appropriate, tell the page to remove HQ
                ((MuPDFView) v).removeHq();
            }

            @Override
            protected void onDocMotion() {
            }

            // scaling is cleared when each gesture starts, and tapHandled is cleared before super
            // sees each finger-up.
            @Override
            public boolean onTouchEvent(MotionEvent event) {

                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    scaling = false;
                }else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    tapHandled=false;
                }

                return super.onTouchEvent(event);
            }

            // Marks the gesture as a pinch so the centre-tap link branch is skipped until the next
            // touch-down.
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                scaling = true;
                tapHandled = true;
                return super.onScaleBegin(d);
            }

            // The edge zones are the outer fifths of the width, in integer arithmetic; e.g. width
            // 1000 gives x < 200 or x > 800. A null event is not an edge tap.
            private boolean isEdgeTap(MotionEvent e) {
                return e != null && (e.getX() < getWidth() / 5 || e.getX() > getWidth() * 4 / 5);
            }

            // Edge taps flip pages, subject to isFlipAllowed. A centre tap notifies touchListener
            // with the root layout, at most once per finger-up because tapHandled is set here and
            // cleared on the next up.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (e.getX() < super.getWidth() / 5) {
                    if (isFlipAllowed()) {
                        super.moveToPrevious();
                    }
                } else if (e.getX() > super.getWidth() * 4 / 5) {
                    if (isFlipAllowed()) {
                        super.moveToNext();
                    }
                } else if (!scaling && linkState != LinkState.INHIBIT) {
                    MuPDFPageView pageView = (MuPDFPageView) readerView.getDisplayedView();
                }


                if (!tapHandled && !isEdgeTap(e)) {
                    if (touchListener != null) {
                        touchListener.onPageTapped(rootLayout);
                    }
                    tapHandled = true;
                }
                return super.onSingleTapUp(e);
            }
        };

        // When a page view finishes loading, any pending slider preview job for that position is
        // cancelled.
        pageAdapter = new MuPDFPageAdapter(activity, core) {

            @Override
            public void onPageViewLoaded(int position) {
                super.onPageViewLoaded(position);
                previewHandler.cancelPage(position);
            }


        };
        readerView.setAdapter(pageAdapter);

        // Added at index 0 so the reader is drawn beneath the slider and badge that onCreateView
        // already placed in the container.
        pageContainer.addView(readerView, 0);

        SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        // The key is "page" plus the file name, matching what onPause writes; a file never saved
        // opens at page 0.
        int page = prefs.getInt("page" + fileName, 0);

        readerView.setDisplayedViewIndex(page);

    }

    /**
     * Acts only on multi-page documents; for single-page ones the slider and badge keep the hidden
     * state set elsewhere.
     */
    public void setControlsVisible(boolean visible) {
        if (core != null && core.countPages() > 1) {
            if (visible) {
                pageSlider.setVisibility(View.VISIBLE);
                pageNumberView.setVisibility(View.VISIBLE);
            } else {
                pageSlider.setVisibility(View.GONE);
                pageNumberView.setVisibility(View.GONE);
            }
        }
    }




    protected void updateSliderSelection(int i) {
        // A page size of zero means thumbnails are not configured yet, so nothing is selected.
        if (pageSlider != null && pageSlider.getPageSize() > 0) {
            Log.d(getLogTag(), " ================================>>>>>>>>>>>> setPageSliderSelection " + i);
            // The highlight moves to page i only when no slider jump is pending or the pending
            // jump targets i. A reader page change mid-drag therefore leaves the slider where the
            // user is dragging.
            if(previewHandler.getCurrentPage() == -1 ||previewHandler.getCurrentPage()==i)
                pageSlider.setSelection(i);
        }
    }

    /**
     * Uses dialogBuilder, so onCreate must have run first. A wrong password opens a fresh dialog
     * with a new field, looping until the password is accepted or Cancel finishes the host
     * activity. A correct one continues with loadPageInfo, just as bindParams does for an
     * unprotected file.
     */
    public void showPasswordDialog() {
        passwordField = new EditText(getActivity());
        passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Masks the typed characters.
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        AlertDialog alert = dialogBuilder.create();
        alert.setTitle(R.string.decoder_enter_password);
        alert.setView(passwordField);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.mupdf_okay),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (core.authenticatePassword(passwordField.getText().toString())) {
                            pageInfoLoader.loadPageInfo();
                        } else {
                            showPasswordDialog();
                        }
                    }
                });
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.mupdf_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                });
        alert.show();
    }


    public void goToPage(int index) {
        // Indices at or past the page count are ignored; with 10 pages, 10 is dropped and 9 is
        // shown.
        if (readerView != null && index < core.countPages()) {
            readerView.setDisplayedViewIndex(index);
        }

    }

    /**
     * Shows the slider only for multi-page documents and wires thumbnail loading to
     * PdfPreviewBitmapManager. Seek events are routed through previewHandler so that reader jumps
     * are queued rather than applied directly. Each call re-registers these listeners and resets
     * the thumbnail count.
     */
    protected void setupPageSlider() {
        // Must be called on the UI thread
        if (core != null) {
            if (core.countPages() > 1) {
                pageSlider.setVisibility(View.VISIBLE);
            } else {
                pageSlider.setVisibility(View.GONE);
            }
            pageSlider.setRequestThumbPageLoad(new RequestThumbPageLoad() {

                @Override
                public void loadPreview(int position, ImageView displayView) {
                    // Opens the manager for this core and cancels any in-flight load for this view
                    // and position; no bitmap is loaded here.
                    if (!isRemoving() && core != null) {
                        PdfPreviewBitmapManager.open(getActivity(), core);
                        PdfPreviewBitmapManager.cancelPotentialWork(displayView, position);
                    }
                }

                @Override
                public synchronized void loadThumbs(ArrayList<Integer> positions, ArrayList<ImageView> imageViews) {
                    if (isRemoving() || positions == null || imageViews == null || core == null) {
                        return;
                    }

                    // Pairs are loaded up to the shorter list, e.g. 5 positions and 3 views load 3
                    // thumbnails.
                    for (int i = 0; i < positions.size() && i < imageViews.size(); i++)
                        PdfPreviewBitmapManager.open(getActivity(), core).loadBitmap(imageViews.get(i), positions.get(i));
                }

                @Override
                public void showPreview(int position, ImageView displayView) {
                    if (!isRemoving() && core != null) {
                        PdfPreviewBitmapManager.open(getActivity(), core).loadBitmap(displayView, position);
                    }
                }
            });
            pageSlider.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeekFinished(final int currentValue, View view) {
                    // Skipped when the reader already shows the chosen page. Otherwise the final
                    // position replaces whatever jumps were queued.
                    if (readerView != null && readerView.getDisplayedViewIndex() != currentValue) {
                        previewHandler.replaceWith(new PreviewHandler.CancelalbeRunnable(currentValue) {
                            @Override
                            public void doWork() {
                                readerView.setDisplayedViewIndex(page);
                                // Resetting to -1 lets updateSliderSelection and later
                                // intermediate jumps act on any page again.
                                previewHandler.setCurrentPage(-1);
                            }
                        });
                    }
                }

                @Override
                public void onSeekChanged(final int currentValue, View view) {
                    // Intermediate positions are queued, and each runs only if no other target is
                    // pending or the target is this same page.
                    if (readerView != null && readerView.getDisplayedViewIndex() != currentValue) {
                        previewHandler.enqueue(new PreviewHandler.CancelalbeRunnable(currentValue) {
                            @Override
                            public void doWork() {
                                if(previewHandler.getCurrentPage() == -1 ||previewHandler.getCurrentPage()==page)
                                    readerView.setDisplayedViewIndex(page);
                            }
                        });
                    }
                }
            });
            // One thumbnail slot per page.
            pageSlider.setThumbImageCount(core.countPages());
        }
        // Captures the page shown now. After 500 ms the slider is re-synced to it, but only if
        // isPageFree reports false for that page and the activity is still alive.
        final int currentPos = readerView.getDisplayedViewIndex();
        if (pageSlider != null)
            previewHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!previewHandler.isPageFree(currentPos) && getActivity() != null && !getActivity().isFinishing()) {
                        updateSliderSelection(currentPos);
                    }
                }
            }, 500);
    }

    public int getCurrentPage() {
        // Zero until the reader exists.
        return readerView != null ? readerView.getDisplayedViewIndex() : 0;
    }

    protected String getLogTag() {
        // Gives "class com.cybezo.decoder.pdfcontainer.PdfDecoderFragment", since Class.toString
        // prefixes the name with "class ".
        return PdfDecoderFragment.class.toString();
    }


    /**
     * Re-sets the displayed index to its own current value, keeping the same page after the
     * configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (readerView != null) {
            int currentItem = readerView.getDisplayedViewIndex();
            readerView.setDisplayedViewIndex(currentItem);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the activity, so it is created here; showPasswordDialog depends on it.
        dialogBuilder = new AlertDialog.Builder(getActivity());
    }

    /**
     * Builds the views in code: the root holds pageContainer, which holds the slider and page
     * badge. Both are bottom-centred and hidden until a multi-page document loads, and the reader
     * is later inserted beneath them.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        final Context context = getActivity();

        rootLayout = new FrameLayout(context);

        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rootLayout.setLayoutParams(mainLayoutParams);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);

        pageContainer = new FrameLayout(context);

        FrameLayout.LayoutParams pageContainerLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(pageContainer, pageContainerLayoutParams);
        int sliderBottomMargin;
        //page slider init
        {
            pageSlider = new ThumbTouchView(context);
            pageSlider.setBackgroundColor(context.getResources().getColor(R.color.preview_bottom_bg));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT
                    , (int) context.getResources().getDimension(R.dimen.decoder_thumb_view_height));
            int marginTop = (int) context.getResources().getDimension(R.dimen.decoder_preview_slider_margin);
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.topMargin = marginTop;
            // The bottom margin adds the slider padding to the top margin, e.g. 8 + 4 = 12 px; it
            // is reused by the badge below.
            params.bottomMargin = marginTop + (int) context.getResources().getDimension(R.dimen.decoder_preview_slider_padding_bottom);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            sliderBottomMargin = params.bottomMargin;

            pageContainer.addView(pageSlider, params);
            pageSlider.setVisibility(View.GONE);
        }

        //page number view init
        {
            pageNumberView = new TextView(context);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // Stacks the badge's own margin, the slider padding and the slider's bottom margin,
            // e.g. 10 + 4 + 12 = 26 px from the bottom edge.
            params.bottomMargin = (int) context.getResources().getDimension(R.dimen.decoder_page_number_bottom_margin)
                    + (int) context.getResources().getDimension(R.dimen.decoder_preview_slider_padding_bottom) +
                    sliderBottomMargin;
            pageNumberView.setSingleLine();
            pageNumberView.setGravity(Gravity.CENTER);
            pageNumberView.setTextSize(18);
            pageNumberView.setBackgroundResource(R.drawable.page_num);
            int padding_ver = context.getResources().getDimensionPixelOffset(R.dimen.decoder_page_number_padding_ver);
            int padding_hor = context.getResources().getDimensionPixelOffset(R.dimen.decoder_page_number_padding_hor);
            pageNumberView.setPadding(padding_hor, padding_ver, padding_hor, padding_ver);
            pageNumberView.setTextColor(getResources().getColor(R.color.white));

            pageContainer.addView(pageNumberView, params);
            pageNumberView.setVisibility(View.GONE);
        }
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the core, adapters and reader, after which the loader itself is dropped.
        pageInfoLoader.releaseResources();
        pageInfoLoader = null;
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists the shown page under "page" plus the file name for initReader to restore;
        // apply() writes in the background.
        if (core != null && readerView!=null) {
            SharedPreferences.Editor edit = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
            edit.putInt("page" + core.getFileName(), readerView.getDisplayedViewIndex());
            edit.apply();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Writes edits back only when the core reports changes, stopping its alerts before saving.
        if (core != null && core.hasChanges()) {
            core.stopAlerts();
            core.save();
        }
    }
}
