package com.cybezo.preview;

import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.ItemMenuCreator;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.decoder.imageContainer.CustomsTouchViewPager;
import com.cybezo.decoder.pdfcontainer.PdfDecoderFragment;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.imagecache.ImageSize;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.pousheng.R;
import com.cybezo.preview.imagegrid.PreviewThumbGridAdapter;
import com.cybezo.preview.page.BasePreviewFragment;
import com.cybezo.preview.page.PreviewPageFragment;
import com.cybezo.preview.processor.NewVersionFoundListener;

import java.util.ArrayList;

/**
 * The preview browser: one page per file of the list it was opened with (or of the folder, read
 * from the local library), swiped in a pager. The toolbar shows the file name and, for images and
 * documents, the thumbnail grid; the bottom bar offers common use, comment, share and more. Items
 * deleted or updated on the way go back to the list in the result (see PreviewBaseActivity).
 */
public class PreviewBrowserActivity extends PreviewBaseActivity implements ItemClickListener<String> {

    /**
     * Thumbnails are square, a quarter of the screen width each. A 1080 px wide screen gives 270 x
     * 270.
     */
    private static final int GRID_SPAN_COUNT = 4;

    protected PreviewSourceManager sourceManager;
    protected CustomsTouchViewPager viewPager;
    protected PreviewPagerAdapter pagerAdapter;
    /** Told when a thumbnail of the grid dialog is picked; set by setupWindowListener. */
    private PreviewItemViewHolder.OnItemClickListener gridClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = (CustomsTouchViewPager) findViewById(R.id.preview_pager);
        viewPager.setInterceptEnabled(true);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        sourceManager = new PreviewSourceManager(this);
        // The saved state, when present, carries the list written by onSaveInstanceState. The
        // callback may arrive off the UI thread, so the pager is built through runOnUiThread.
        sourceManager.loadItems(getIntent().getExtras(), savedInstanceState, currentItem, new ItemCacheLoadCallback() {
            @Override
            public void onCacheLoaded() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupPages();
                    }
                });
            }
        });
    }

    /**
     * Builds the pager over the loaded items and opens the page of the item the browser was
     * started with (the first page when the list does not hold it).
     */
    private void setupPages() {
        // The load can finish after the activity started finishing, and building the pager then is
        // skipped.
        if (isFinishing()) {
            return;
        }
        pagerAdapter = new PreviewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // A current item the list does not hold gives a negative index, and Math.max clamps it to
        // the first page.
        int index = Math.max(0, sourceManager.indexOf(currentItem));
        viewPager.setCurrentItem(index, false);
        // When the pager already sits at index (0 on a fresh adapter), setCurrentItem fires no
        // onPageSelected, so the page is shown here directly. An empty list has no item to show.
        if (sourceManager.getSize() > 0) {
            showPage(index);
        }
    }

    /**
     * Makes the item at position the current one: title, toolbar, bottom bar, and the offer to
     * update an outdated offline copy.
     */
    protected void showPage(int position) {
        // A position with no item changes nothing.
        final FileItem item = sourceManager.getItem(position);
        if (item == null) {
            return;
        }
        setCurrentItem(item);
        BasePreviewFragment page = getPage(position);
        // The page fragment may not exist yet. The title then shows a page count of 1 until
        // onItemChanged corrects it.
        setTitleWithPage(item.name, 0, page != null ? page.getPageCount() : 1);
        setupActionBar(item, CybezoFileCache.isPreviewable(item) || CybezoFileCache.isDocumentItem(item));
        setupBottomMenu(isToolbarAllowed(), item);
        if (buttonHolder != null) {
            buttonHolder.setItemClickListener(this);
        }
        // Simple browsers never offer to update an outdated offline copy.
        if (!isSimpleBrowser()) {
            eventProcessor.showNewVersionDialog(getSupportFragmentManager(), item, new NewVersionFoundListener() {
                @Override
                public void onNewVersionConfirmed() {
                    eventProcessor.handleItemAction(item, getString(R.string.update));
                }
            });
        }
    }

    /**
     * Reads the list again from where it came from (the intent's list or the folder in the local
     * library) and shows it, staying on the current item.
     */
    protected void refreshItems() {
        // No saved state is passed, so the list is read from its source, not restored.
        sourceManager.loadItems(getIntent().getExtras(), null, currentItem, new ItemCacheLoadCallback() {
            @Override
            public void onCacheLoaded() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout();
                    }
                });
            }
        });
    }

    /**
     * The grid for the list's images; pages of a document get theirs from the page itself.
     */
    protected RecyclerView.Adapter createThumbAdapter(Context context, FileItem fileItem, ImageSize imageSize, PreviewItemViewHolder.OnItemClickListener itemClickListener) {
        PreviewThumbGridAdapter adapter = new PreviewThumbGridAdapter(context, imageSize, itemClickListener);
        // The grid holds the whole list, so a picked thumbnail position is also the pager
        // position.
        adapter.setItems(sourceManager.getItems());
        return adapter;
    }

    /**
     * Takes a newer state of an item into the list. With isFirstLoad the list is read again (its
     * order may have changed); otherwise the item's page loads the new state.
     */
    protected void updateItem(boolean isFirstLoad, BaseItem item) {
        if (!(item instanceof FileItem)) {
            return;
        }
        FileItem fileItem = (FileItem) item;
        // Recorded first so the list receives the new state in the result even when no page shows
        // it.
        recordUpdatedItem(fileItem);
        int index = sourceManager.replaceItem(fileItem);
        // The current item is swapped for the newer object, so the bottom bar acts on the new
        // state.
        if (fileItem.equals(currentItem)) {
            setCurrentItem(fileItem);
            if (buttonHolder != null) {
                buttonHolder.setItem(fileItem);
            }
        }
        if (isFirstLoad) {
            refreshItems();
        } else {
            // A page that is not instantiated is skipped. It picks up the new state from the
            // source manager when getItem builds it again.
            BasePreviewFragment page = getPage(index);
            if (page != null && page.isAdded()) {
                page.updateItem(fileItem);
            }
        }
    }

    public LoadPreviewRequest createLoadRequest(FileItem item) {
        return LoadPreviewRequest.getPreviewInstance(item);
    }

    protected BasePreviewFragment createPageFragment(int position) {
        return new PreviewPageFragment();
    }

    protected boolean isSimpleBrowser() {
        return false;
    }

    @Override
    protected boolean isToolbarAllowed() {
        return true;
    }

    /**
     * Remembers how a picked thumbnail is shown and answers the position the grid opens at.
     */
    @Override
    public int setupWindowListener() {
        gridClickListener = new PreviewItemViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Here position is the thumbnail's position in the grid.
                BasePreviewFragment page = getPage(viewPager.getCurrentItem());
                // A document page has already turned to the picked page; a list grid opens the
                // picked file.
                if (page == null || !(page.getPreviewable() instanceof PdfDecoderFragment)) {
                    viewPager.setCurrentItem(position, false);
                }
                getOptionDialogManager().destroy();
            }
        };
        // The grid opens at the pager's current position.
        return viewPager.getCurrentItem();
    }

    @Override
    public ViewGroup createDialogView(int position) {
        int width = getResources().getDisplayMetrics().widthPixels / GRID_SPAN_COUNT;
        ImageSize imageSize = new ImageSize(width, width);
        PreviewSourceManager.GridPreviewCreator creator = new PreviewSourceManager.GridPreviewCreator();
        creator.spanCount = GRID_SPAN_COUNT;
        creator.imageSize = imageSize;
        creator.setItemClickListener(gridClickListener);
        BasePreviewFragment page = getPage(position);
        // The page's own adapter (a document's pages) comes first. Without one, the list grid is
        // used.
        RecyclerView.Adapter adapter = page != null ? page.createAdapter(imageSize, gridClickListener) : null;
        if (adapter == null) {
            adapter = createThumbAdapter(this, getCurrentItem(), imageSize, gridClickListener);
        }
        RecyclerView view = creator.createView(this, adapter);
        // The scroll position is clamped to the adapter. Position 7 with 5 thumbnails scrolls to
        // 4, and an empty grid scrolls to 0.
        view.scrollToPosition(adapter == null ? 0 : Math.min(position, Math.max(0, adapter.getItemCount() - 1)));
        return view;
    }

    @Override
    protected void refreshLayout() {
        // Before setupPages has run there is no pager to refresh.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
            // If the current item left the list, the index is negative and the pager stays where
            // it is.
            int index = sourceManager.indexOf(currentItem);
            if (index >= 0 && index != viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(index, false);
            }
        }
    }

    /**
     * The bottom bar: 0 common use, 1 comment, 2 share, 3 more (the item menu, with the file's
     * history versions).
     */
    @Override
    public void onItemClick(View view, String text, int index) {
        final FileItem item = getCurrentItem();
        if (item == null) {
            return;
        }
        // Index 0 (common use) falls to default and is handled by its text.
        switch (index) {
            case 1:
                eventProcessor.commentItem(this, item);
                break;
            case 2:
                eventProcessor.shareItemFromFragment(this, item);
                break;
            case 3:
                ArrayList<MenuItemBeen> menu = ItemMenuCreator.createFileMenu(this, item);
                // The history-versions entry is always added last.
                menu.add(new MenuItemBeen(getString(R.string.originversion)));
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(this).createItemDialog(item, menu);
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(MenuItemBeen menuItemBeen, View v, int position) {
                        eventProcessor.handleItemAction(item, menuItemBeen.text);
                    }
                });
                dialog.show(this, "preview_more_dialog");
                break;
            default:
                eventProcessor.handleItemAction(item, text);
                break;
        }
    }

    /**
     * A page finished loading its item: the title takes its page count.
     */
    @Override
    public void onItemChanged(FileItem newItem) {
        if (newItem != null && newItem.equals(currentItem)) {
            BasePreviewFragment page = getPage(viewPager.getCurrentItem());
            setTitleWithPage(newItem.name, 0, page != null ? page.getPageCount() : 1);
        }
    }

    /**
     * The server no longer has the item (or denies it): the page keeps its message, and the list
     * learns the item is gone.
     */
    @Override
    public void onItemDeleted(FileItem item) {
        // The item stays in the pager so its page can keep showing the message. It is only
        // recorded for the result.
        itemDeleted = true;
        recordDeletedItem(item);
    }

    /**
     * Items deleted from the browser leave the pager; with none left the browser closes.
     */
    @Override
    public void removeItems(final BaseItem... items) {
        super.removeItems(items);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseItem item : items) {
                    // The contains check keeps items outside this list from marking itemDeleted.
                    if (item instanceof FileItem && sourceManager.contains((FileItem) item)) {
                        sourceManager.deleteItem((FileItem) item);
                        sourceManager.removeItem((FileItem) item);
                        itemDeleted = true;
                    }
                }
                // With the last item gone there is nothing left to show, and the browser leaves
                // through onBackPressed.
                if (sourceManager.getSize() == 0) {
                    onBackPressed();
                    return;
                }
                // Notify first so getItemPosition drops the removed pages before the current
                // position is shown.
                pagerAdapter.notifyDataSetChanged();
                showPage(viewPager.getCurrentItem());
            }
        });
    }

    @Override
    public void onItemUpdated(final FileItem newItem, final boolean manual) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                // Only a manual update replaces the item. Otherwise the loading box is just
                // dismissed.
                if (manual) {
                    updateItem(false, newItem);
                }
            }
        });
    }

    @Override
    public void onItemDownloadStart(FileItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageBoxFactory.showLoading(getSupportFragmentManager(), getString(R.string.loading));
            }
        });
    }

    @Override
    public void onItemDownloadFailed(FileItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                MessageBoxFactory.showToast(PreviewBrowserActivity.this, getString(R.string.offline_fail));
            }
        });
    }

    /**
     * A screen opened from here (rename, properties, ...) that hands back the item changes it in
     * the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The instanceof check ignores a missing extra or one of another type. isFirstLoad is
        // true, so the list is read again.
        if (resultCode == RESULT_OK && data != null && data.getSerializableExtra("ItemInfo") instanceof FileItem) {
            updateItem(true, (FileItem) data.getSerializableExtra("ItemInfo"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Before the first load finishes there are no items to save, and a restore then reads from
        // the intent again.
        if (sourceManager.getItems() != null) {
            sourceManager.saveItems(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Pending loads are cancelled before the pages are torn down.
        if (sourceManager != null) {
            sourceManager.cancelLoads();
        }
        if (pagerAdapter != null) {
            // Pages still held by the adapter release their previews here.
            for (int i = 0; i < pagerAdapter.pages.size(); i++) {
                pagerAdapter.pages.valueAt(i).destroyPreview();
            }
        }
        super.onDestroy();
    }

    /**
     * The page fragment at position, while it exists.
     */
    public BasePreviewFragment getPage(int position) {
        // Returns null before the pager is built, or while that position has no instantiated page.
        return pagerAdapter == null ? null : pagerAdapter.pages.get(position);
    }

    /**
     * One page fragment per item; fragments of pages far away are dropped and built again when
     * they come back. Every page gets the browser's touch listener.
     */
    protected class PreviewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by pager position and holds only instantiated pages. destroyItem removes them.
         */
        final SparseArray<BasePreviewFragment> pages = new SparseArray<>();

        PreviewPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            BasePreviewFragment page = createPageFragment(position);
            // The item is looked up by position at the moment the fragment is built.
            page.setLoadRequest(createLoadRequest(sourceManager.getItem(position)));
            return page;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a restored fragment without calling getItem, so the touch listener
            // is set here on every instantiation, not in getItem.
            BasePreviewFragment page = (BasePreviewFragment) super.instantiateItem(container, position);
            page.setTouchPageListener(touchPageListener);
            pages.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            pages.remove(position);
            ((BasePreviewFragment) object).destroyPreview();
            super.destroyItem(container, position, object);
        }

        /**
         * A page whose item left the list or moved is built again.
         */
        @Override
        public int getItemPosition(Object object) {
            BasePreviewFragment page = (BasePreviewFragment) object;
            int index = sourceManager.indexOf(page.getFileItem());
            // A page whose item moved finds another fragment at the new index. For example, an
            // item moved from 2 to 1 finds pages.get(1) holding a different page, so POSITION_NONE
            // rebuilds it.
            return index >= 0 && page == pages.get(index) ? index : PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Until the first load finishes the list is null and the pager shows no pages.
            return sourceManager.getItems() == null ? 0 : sourceManager.getSize();
        }
    }
}
