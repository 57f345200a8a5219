/*
 * Base for a list-style file picker over a path type T supplied by a subclass. Arguments from
 * createArguments set the mode, multiple selection and start folder. onCreate parses the start
 * path, and a path saved in instance state takes precedence. Loader 0 loads currentPath through
 * createLoader, and onLoadFinished hands the entries and the subclass comparator to the adapter,
 * whose rows are ItemHolders. Row taps and the go-up control change currentPath and restart the
 * loader. Checks go through setItemChecked into checkedItems, which survives folder changes, and
 * confirmSelection reports them to the OnFilePickedListener taken from the host context in
 * onAttach.
 */
package com.cybezo.filepicker;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.framework.BaseFragment;
import com.cybezo.pousheng.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A folder browser in the manner of NoNonsense-FilePicker: lists the current folder (through the
 * subclass's loader), opens folders on a tap, checks the items that the mode allows, and hands the
 * checked items to the host's OnFilePickedListener on confirmSelection. The path type T is left to
 * the subclass (FilePickerFragment uses java.io.File).
 */
public abstract class AbstractFilePickerFragment<T> extends BaseFragment implements LoaderManager.LoaderCallbacks<List<T>> {

    /** Files only. */
    public static final int MODE_FILE = 0;
    /** Folders only. */
    public static final int MODE_DIR = 1;
    /** Files and folders. */
    public static final int MODE_FILE_AND_DIR = 2;

    /**
     * The same key is reused for the folder that onSaveInstanceState writes.
     */
    public static final String KEY_START_PATH = "KEY_START_PATH";
    public static final String KEY_MODE = "KEY_MODE";
    public static final String KEY_ALLOW_MULTIPLE = "KEY_ALLOW_MULTIPLE";
    public static final String KEY_ALLOW_DIR_CREATE = "KEY_ALLOW_DIR_CREATE";

    /**
     * Told of every selection change and of the confirmed selection.
     */
    public interface OnFilePickedListener {
        /**
         * Called after every check change with the new count, for example 0 after the last item is
         * unchecked.
         */
        void onSelectedCountChanged(int selectedCount);

        /**
         * Used in single mode: the one checked item, converted by toUri.
         */
        void onFileSelected(Uri uri);

        /**
         * Used in multiple mode: every checked item's path, in the order first checked.
         */
        void onFilesSelected(ArrayList<String> files);
    }

    /** The folder shown; the loader falls back to getRoot() when it is null or no folder. */
    protected T currentPath;
    /**
     * These defaults apply when the arguments lack the keys.
     */
    protected int mode = MODE_FILE;
    protected boolean allowMultiple = false;
    /**
     * Insertion-ordered, so paths come out in the order items were first checked. Repeats are
     * detected through T's equals and hashCode.
     */
    private final LinkedHashSet<T> checkedItems = new LinkedHashSet<>();
    /**
     * Null when the host context does not implement the interface; counts and selections are then
     * dropped.
     */
    private OnFilePickedListener listener;
    private BindableArrayAdapter<T> adapter;
    private TextView currentDirView;

    public static Bundle createArguments(String startPath, int mode, boolean allowMultiple, boolean allowDirCreate) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_START_PATH, startPath);
        bundle.putInt(KEY_MODE, mode);
        bundle.putBoolean(KEY_ALLOW_MULTIPLE, allowMultiple);
        bundle.putBoolean(KEY_ALLOW_DIR_CREATE, allowDirCreate);
        return bundle;
    }

    /** A heading for the list, or null to show the current folder's path. */
    protected abstract String getTitle();

    protected abstract String getItemPath(T item);

    protected abstract boolean isFolderItem(T item);

    protected abstract T getParent(T item);

    protected abstract String getItemName(T item);

    protected abstract String getDescription(T item);

    protected abstract T parsePath(String path);

    protected abstract T getRoot();

    protected abstract Comparator<T> getComparator();

    /** Whether the item counts as a folder for MODE_DIR selection. */
    protected abstract boolean isFolderOrItem(T item);

    protected abstract Uri toUri(T item);

    /** Loads the entries of currentPath. */
    protected abstract Loader<List<T>> createLoader();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFilePickedListener) {
            listener = (OnFilePickedListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt(KEY_MODE, mode);
            allowMultiple = args.getBoolean(KEY_ALLOW_MULTIPLE, allowMultiple);
            String startPath = args.getString(KEY_START_PATH);
            if (startPath != null) {
                currentPath = parsePath(startPath);
            }
        }
        // Saved state takes precedence over the argument, so after recreation the picker reopens
        // the folder it was showing, not the start folder.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_START_PATH) != null) {
            currentPath = parsePath(savedInstanceState.getString(KEY_START_PATH));
        }
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_picker_list, null);
        currentDirView = (TextView) view.findViewById(R.id.current_dir);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BindableArrayAdapter<>(getContext(), R.layout.file_picker_item);
        adapter.setViewBinder(new BindableArrayAdapter.ViewBinder<T>() {
            // isSpecialType is answered with isFolderItem, but createViewHolder builds an
            // ItemHolder for either kind.
            @Override
            public boolean isSpecialType(int position, T item) {
                return isFolderItem(item);
            }

            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
                return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.file_picker_item, parent, false));
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder holder, T item, int position) {
                ((ItemHolder) holder).bind(item);
            }
        });
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.go_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no current folder the control does nothing. Otherwise goToDir stores
                // whatever the subclass's getParent returns.
                if (currentPath != null) {
                    goToDir(getParent(currentPath));
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader 0 after a configuration change, so the list is not
        // reloaded. goToDir uses restartLoader to force a new load.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentPath != null) {
            // Only the path string is saved. Mode and multiple selection come back from the
            // arguments, and checked items are not saved.
            outState.putString(KEY_START_PATH, getItemPath(currentPath));
        }
    }

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    /** Shows another folder; the selection is kept. */
    protected void goToDir(T dir) {
        currentPath = dir;
        // restartLoader discards the old load and calls onCreateLoader, which reads the new
        // currentPath through createLoader.
        getLoaderManager().restartLoader(0, null, this);
    }

    /** Whether the mode lets this item be checked. */
    protected boolean isCheckable(T item) {
        // For example, in MODE_FILE a file is checkable and a folder is not. In MODE_DIR the
        // subclass's isFolderOrItem decides.
        return mode == MODE_FILE_AND_DIR
                || (mode == MODE_FILE && !isFolderItem(item))
                || (mode == MODE_DIR && isFolderOrItem(item));
    }

    protected void setItemChecked(T item, boolean checked) {
        if (checked) {
            // In single mode, checking clears the others first, so at most one item stays checked.
            // Unchecking never touches the other items.
            if (!allowMultiple) {
                checkedItems.clear();
            }
            checkedItems.add(item);
        } else {
            checkedItems.remove(item);
        }
        // The whole list is rebound, so in single mode the previously checked row loses its tick.
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectedCountChanged(checkedItems.size());
        }
    }

    /**
     * Hands the checked items to the listener: all paths with multiple selection, else the one
     * checked item as a Uri. Nothing is reported when nothing is checked.
     */
    public void confirmSelection() {
        if (listener == null || checkedItems.isEmpty()) {
            return;
        }
        // In multiple mode even one checked item is reported as a one-element list of paths.
        if (allowMultiple) {
            ArrayList<String> files = new ArrayList<>();
            for (T item : checkedItems) {
                files.add(getItemPath(item));
            }
            listener.onFilesSelected(files);
        } else {
            // setItemChecked keeps at most one item in single mode, so the first item is the only
            // one.
            listener.onFileSelected(toUri(checkedItems.iterator().next()));
        }
    }

    @Override
    public Loader<List<T>> onCreateLoader(int id, Bundle args) {
        return createLoader();
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        if (currentDirView != null && currentPath != null) {
            String title = getTitle();
            // Set on every load, so the heading follows the folder just loaded.
            currentDirView.setText(title != null ? title : getItemPath(currentPath));
        }
        if (adapter != null) {
            adapter.setItems(data, getComparator());
        }
    }

    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
        if (adapter != null) {
            // Clears the rows when the loader is reset, so the adapter keeps no old entries.
            adapter.setItems(null, null);
        }
    }

    /** One row: icon, name, description and a check box for checkable items. */
    class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView description;
        final CheckBox checkBox;
        /**
         * The row's current item, replaced on each bind. The click listeners, made once in the
         * constructor, therefore act on whatever item the row now shows.
         */
        T item;

        ItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            name = (TextView) itemView.findViewById(R.id.item_name);
            description = (TextView) itemView.findViewById(R.id.item_description);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Folders open; other items toggle their check.
                    if (isFolderItem(item)) {
                        // Folders open even when they are checkable, so in the folder modes a
                        // folder is checked only through its check box.
                        goToDir(item);
                    } else if (isCheckable(item)) {
                        setItemChecked(item, !checkedItems.contains(item));
                    }
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled itself when this runs, so its new state is the
                    // one to apply.
                    setItemChecked(item, checkBox.isChecked());
                }
            });
        }

        void bind(T item) {
            this.item = item;
            icon.setImageResource(isFolderItem(item) ? R.drawable.vector_type_folder_personal : R.drawable.vector_type_file_default);
            name.setText(getItemName(item));
            description.setText(getDescription(item));
            checkBox.setVisibility(isCheckable(item) ? View.VISIBLE : View.GONE);
            // Set on every bind because rows are recycled. setChecked fires no click listener, so
            // it does not call back into setItemChecked.
            checkBox.setChecked(checkedItems.contains(item));
        }
    }
}
