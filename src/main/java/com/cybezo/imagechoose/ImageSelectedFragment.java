/*
 * Runs a MediaStore query once, on the first load, through a TaskBuilder processable: process
 * collects the paths and onResult puts them in a three-column RecyclerView, showing the empty text
 * when none come back. Each grid cell decodes its file at reduced size and reads its check state
 * from SelectManager, keyed by this fragment. A tap on the cell or on its check box goes through
 * toggle. toggle flips that path's selection, clears the earlier pick first in single-select mode,
 * and redraws the whole grid so every check matches SelectManager again.
 */
package com.cybezo.imagechoose;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo grid of ImageSelectedActivity and UserIconSelectActivity: the device's images (newest
 * first, from MediaStore) with a check on each. A tap selects or unselects the image's path in the
 * host's SelectManager; in single-select mode a new pick replaces the earlier one.
 */
public class ImageSelectedFragment extends BaseFragment {
    /**
     * Argument key written by createArguments and read back by isSingleSelect; the bundle is meant
     * to be passed to setArguments.
     */
    private static final String KEY_SINGLE_SELECT = "single_select";
    /**
     * Span count handed to GridLayoutManager, so each row of the grid holds three images.
     */
    private static final int COLUMNS = 3;

    /**
     * Paths in grid order, so cell n shows images.get(n); only onResult changes this list and the
     * adapter only reads it.
     */
    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Null until createPageView runs; onResult checks it before touching the grid or emptyView,
     * since the query result can arrive without a view.
     */
    private RecyclerView.Adapter<ImageHolder> adapter;
    private TextView emptyView;

    public static Bundle createArguments(boolean singleSelect) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SINGLE_SELECT, singleSelect);
        return bundle;
    }

    /**
     * No arguments, or arguments without the key, mean multi-select.
     */
    private boolean isSingleSelect() {
        return getArguments() != null && getArguments().getBoolean(KEY_SINGLE_SELECT, false);
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_select_grid, null);
        emptyView = (TextView) view.findViewById(R.id.empty_text);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        adapter = new RecyclerView.Adapter<ImageHolder>() {
            @Override
            public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.image_select_item, parent, false));
            }

            @Override
            public void onBindViewHolder(ImageHolder holder, int position) {
                holder.bind(images.get(position));
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        };
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onLoad(boolean first, Bundle savedInstanceState) {
        super.onLoad(first, savedInstanceState);
        // Only the first load runs the query; later loads keep the list already held.
        if (first) {
            TaskBuilder.getInstance().execute(new BaseProcessable<List<String>>() {
                @Override
                protected List<String> process(Bundle bundle) {
                    return queryImages();
                }

                @Override
                protected void onResult(List<String> result) {
                    // Clearing first makes a result replace the list rather than append to it; a
                    // null result leaves the grid empty and shows the empty text.
                    images.clear();
                    if (result != null) {
                        images.addAll(result);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    /** Paths of the images on the device, newest first. */
    private List<String> queryImages() {
        List<String> paths = new ArrayList<>();
        // Without a context there is no resolver to ask, so the grid ends up empty.
        if (getContext() == null) {
            return paths;
        }
        // Only the file path column is read, sorted by last-modified time, most recent first.
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        paths.add(path);
                    }
                }
            } finally {
                // Closed in finally, so the cursor is released even if reading a row throws.
                cursor.close();
            }
        }
        return paths;
    }

    private void toggle(String path) {
        // The new state is the opposite of the current one: tapping a checked image unchecks it.
        boolean selected = !SelectManager.isSelected(this, path);
        if (selected && isSingleSelect()) {
            // Clearing before adding keeps at most one path selected; unchecking in single-select
            // mode skips this and just removes the path.
            SelectManager.clearSelection(this);
        }
        SelectManager.setSelected(this, path, selected);
        // The whole grid is redrawn so that in single-select mode the earlier pick loses its check
        // too.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String getPageName() {
        return ImageSelectedFragment.class.getSimpleName();
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox checkBox;
        /**
         * Set on each bind, because recycled holders move to other paths; the click listener reads
         * it at click time.
         */
        String path;

        ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            View.OnClickListener toggle = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                }
            };
            itemView.setOnClickListener(toggle);
            // Clicks on the check box itself also go through toggle; the rebind after
            // notifyDataSetChanged then resets its checked state from SelectManager.
            checkBox.setOnClickListener(toggle);
        }

        void bind(String path) {
            this.path = path;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Each side is decoded at one eighth, e.g. a 4000x3000 photo becomes a 500x375 bitmap,
            // which keeps a grid of full photos small in memory.
            options.inSampleSize = 8;
            image.setImageBitmap(BitmapFactory.decodeFile(path, options));
            checkBox.setChecked(SelectManager.isSelected(ImageSelectedFragment.this, path));
        }
    }
}
