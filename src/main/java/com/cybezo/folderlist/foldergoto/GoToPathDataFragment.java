/*
 * Shows the current location as one breadcrumb row inside the go-to dialog's mixed list. The path
 * list comes from a Bundle built by createArguments and is read back in onCreate. The row's
 * ViewHolder renders each element as a space name or item name. Taps post GoToEvent: the index
 * view asks to go back, and path elements ask to open that space or folder.
 */
package com.cybezo.folderlist.foldergoto;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import adapterdelegates.ItemClickListener;

import com.cybezo.contacts.departmentlist.BasePathTitleHolder;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.mixedlist.MixedListItemInterface;
import com.cybezo.widget.mixedlist.MixedListStateChangeListener;
import com.cybezo.widget.utils.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 列表视图导航路径
 */

public class GoToPathDataFragment extends BaseFragment implements MixedListItemInterface {

    ArrayList<Serializable> paths = null;

    /**
     * The "paths" key must match the one read in onCreate.
     */
    public static Bundle createArguments(ArrayList<Serializable> path) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("paths", path);
        return bundle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder is built with the host activity, which its constructor needs for dp
        // conversion and colour lookup.
        return new ViewHolder(activity,
                LayoutInflater.from(getContext()).inflate(R.layout.folder_goto_header, parent, false));
    }

    static class ViewHolder extends BasePathTitleHolder {

        private View indexView;

        public ViewHolder(BaseActivity context, View itemView) {
            super(itemView, SystemHelper.dpToPx(context, 52f), context.getResources().getColor(R.color.transparent),
                    context.getResources().getColor(R.color.goto_path_clickable_text),
                    context.getResources().getColor(R.color.goto_path_default_text), R.drawable.vector_arrow_route);

            indexView = itemView.findViewById(R.id.index);
            // Ten dp are added on every side, so the small index icon gets a tap area 20 dp wider
            // and taller than its bounds.
            int touchAEra = SystemHelper.dpToPx(context, 10f);
            ViewUtils.expandTouchArea(indexView, touchAEra, touchAEra, touchAEra, touchAEra);
        }

        /**
         * SpaceType elements use the shared space-name helper and BaseItem elements use their
         * name; anything else shows as an empty string.
         */
        protected String getPathTitle(Serializable path) {
            String title = "";
            if (path instanceof SpaceType) {
                title = ItemHolderTools.getSpaceName(context, (SpaceType) path);
            } else if (path instanceof BaseItem) {
                title = ((BaseItem) path).name;
            }
            return title;
        }

        void setIndexClickListener(View.OnClickListener clickListener) {
            if (indexView != null) {
                indexView.setOnClickListener(clickListener);
            }
        }

        @Override
        protected String getTitle(Object dataBean) {

            return getPathTitle((Serializable) dataBean);
        }
    }


    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The fragment has no page view of its own, because its content is produced only through
        // onCreateViewHolder and onBindViewHolder.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The last path element is the current location, so this needs a non-empty list;
        // getItemCount reports zero rows when the list is null or empty.
        viewHolder.bindPath(this.paths.get(paths.size() - 1), this.paths);
        viewHolder.setIndexClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two-argument event marks a pop-back, which navigateTo turns into opening the
                // folder main page.
                EventBus.getDefault().post(new GoToEvent(GoToPathDataFragment.this, true));
            }
        });

        viewHolder.setItemClickListener(new ItemClickListener<Serializable>() {
            @Override
            public void onItemClick(View view, Serializable dataBean, int position) {
                if (dataBean instanceof SpaceType) {
                    EventBus.getDefault().post(new GoToEvent(GoToPathDataFragment.this, (SpaceType) dataBean));
                } else if (dataBean instanceof BaseItem) {
                    // The tapped BaseItem is copied into a new FolderItem, because navigateTo
                    // opens folders only from the event's FolderItem.
                    FolderItem item = new FolderItem();
                    item.update((BaseItem) dataBean);
                    EventBus.getDefault().post(new GoToEvent(GoToPathDataFragment.this, item));
                }
            }
        });
    }


    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    @Override
    public void startLoading() {

    }

    @Override
    public void setStateChangeListener(MixedListStateChangeListener listener) {

    }

    @Override
    public int getItemCount() {
        // At most one row is shown, however many elements the path holds.
        return paths != null && !paths.isEmpty() ? 1 : 0;
    }

    @Override
    public int getTotalCount() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            @SuppressWarnings("unchecked")
            ArrayList<Serializable> serializable = (ArrayList<Serializable>) arguments
                    .getSerializable("paths");
            paths = serializable;
        }

    }

    @Override
    protected String getPageName() {
        return GoToPathDataFragment.class.getSimpleName();
    }

}
