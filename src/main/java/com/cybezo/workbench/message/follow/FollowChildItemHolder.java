package com.cybezo.workbench.message.follow;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.user.User;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.utils.ViewUtils;

import java.util.List;

class FollowChildItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    private Context context;

    @ViewBind(viewId = R.id.album_thumb)
    private ImageView thumbView;

    @ViewBind(viewId = R.id.album_name)
    private TextView nameView;

    @ViewBind(viewId = R.id.album_date)
    private TextView dateView;

    @ViewBind(viewId = R.id.item_more)
    private View moreView;

    @ViewBind(viewId = R.id.file_list_area)
    private LinearLayout fileListArea;

    @ViewBind(viewId = R.id.more_area)
    private View moreArea;

    @ViewBind(viewId = R.id.action_0)
    private TextView action0View;

    @ViewBind(viewId = R.id.action_1)
    private TextView action1View;

    @ViewBind(viewId = R.id.action_2)
    private TextView action2View;

    @ViewBind(viewId = R.id.unread_tip)
    private View unreadTipView;

    private Drawable divider;

    public FollowChildItemHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ViewBinder.injectViews(this, itemView);

        // Enlarges the tap target of the small "more" button by 10dp on every side.
        int defByDp = SystemHelper.dpToPx(context, 10.0F);
        ViewUtils.expandTouchArea(moreView, defByDp, defByDp, defByDp, defByDp);
    }

    /**
     * Joins up to three actor names with "、"; once the third name is appended, the total count is
     * added and the loop stops. Example: 5 actors gives "A、B、C等5人"; 2 actors gives "A、B" with no
     * count. Null or empty actors yield "".
     */
    private String buildActorsText(Feed feed) {
        String result = "";

        List<User> actors = feed.getActors();
        if (actors != null && !actors.isEmpty()) {
            int size = actors.size();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                if (i > 0) {
                    stringBuilder.append("、");
                }
                stringBuilder.append(actors.get(i).getName());
                if (i >= 2) {
                    stringBuilder.append("等" + size + "人");
                    break;
                }
            }
            result = stringBuilder.toString();
        }

        return result;
    }

    private String buildActionText(BaseItem item, Feed feed) {
        List<BaseItem> targetBaseItems = feed.getTargetBaseItems();
        // A feed without target items produces no action text, so the row shows only the actor
        // names.
        if (targetBaseItems == null) {
            return "";
        }

        String path = "";
        List<BaseItem> objects = feed.getObjects();
        if (objects != null && !objects.isEmpty()) {
            // Only the first object's name is used as the location shown in the text.
            path = objects.get(0).name;
        }

        int size = targetBaseItems.size();
        // Root mode means this item is itself one of the targets, so the text speaks of "this
        // file/folder" instead of a count and a location.
        boolean isRootMode = targetBaseItems.contains(item);
        boolean isCurrentFolder = item.isFolder();

        // An action string with no matching enum constant, or null, gives empty action text; the
        // default branch only covers constants not listed here.
        Feed.Action action;
        try {
            action = Feed.Action.valueOf(feed.getAction());
        } catch (IllegalArgumentException e) {
            return "";
        } catch (NullPointerException e) {
            return "";
        }
        switch (action) {
            case update:// 更新文件
                return isRootMode ? "更新了一个版本" : String.format("在%s更新了%d个文件", path, size);
            case upload:// 上传文件
                return isRootMode ? "上传了本文件" : String.format("上传了%d个文件到%s", size, path);
            case create:// 新建
                return isRootMode ? (isCurrentFolder ? "新建了本文件夹" : "新建了本文件") : String.format("新建了%d个文件（夹）到%s", size, path);
            case copy:// 复制
                return isRootMode ? (isCurrentFolder ? "复制了本文件夹" : "复制了本文件") : String.format("复制了%d个文件（夹）到%s", size, path);
            case move:// 移动
                return isRootMode ? (isCurrentFolder ? "移动了本文件夹" : "移动了本文件") : String.format("移动了%d个文件（夹）到%s", size, path);
            case save:// 保存
                return isRootMode ? (isCurrentFolder ? "保存了本文件夹" : "保存了本文件") : String.format("保存了%d个文件（夹）到%s", size, path);
            case collab:// 加入协作
                return "加入了协作";
            case comment:// 发表评论
                return isRootMode ? "发表了1条评论" : String.format("在%s发表了1条评论", path);
            case rename:// 重命名
                return isRootMode ? (isCurrentFolder ? "重命名了本文件夹" : "重命名了本文件") : String.format("在%s重命名了%d个文件（夹）", path, size);
            case delete:// 删除
                return String.format("在%s删除了%d个文件（夹）", path, size);
            case restore:// 还原
                return isRootMode ? (isCurrentFolder ? "还原了本文件夹" : "还原了本文件") : String.format("在%s还原了%d个文件（夹）", path, size);
            case leave:// 移出
                return String.format("在%s移走了%d个文件（夹）", path, size);
            default:
                return "";
        }
    }

    /**
     * Fills the three fixed action rows from the first three feeds; rows with no feed are hidden,
     * and the "more" area appears only when there are more than three feeds. Null or empty feeds
     * hide the whole list area.
     */
    private void bindFeeds(BaseItem baseItem, List<Feed> feeds) {
        if (feeds == null || feeds.isEmpty()) {
            fileListArea.setVisibility(View.GONE);
            return;
        }
        int maxShowCount = 3;

        int size = feeds.size();
        for (int i = 0; i < maxShowCount; i++) {
            Feed feed = null;
            try {
                // Indexes past the end of the list leave feed null, which hides that row instead
                // of failing.
                feed = feeds.get(i);
            } catch (Exception e) {
            }
            if (i == 0) {
                if (feed != null) {
                    action0View.setText(buildActorsText(feed) + buildActionText(baseItem, feed));
                }
                action0View.setVisibility(feed != null ? View.VISIBLE : View.GONE);
            } else if (i == 1) {
                if (feed != null) {
                    action1View.setText(buildActorsText(feed) + buildActionText(baseItem, feed));
                }
                action1View.setVisibility(feed != null ? View.VISIBLE : View.GONE);
            } else if (i == 2) {
                if (feed != null) {
                    action2View.setText(buildActorsText(feed) + buildActionText(baseItem, feed));
                }
                action2View.setVisibility(feed != null ? View.VISIBLE : View.GONE);
            }
        }
        // Example: 5 feeds shows rows 0 to 2 plus the "more" area; 2 feeds shows rows 0 and 1 and
        // hides row 2 and the "more" area.
        moreArea.setVisibility(size > maxShowCount ? View.VISIBLE : View.GONE);
        fileListArea.setVisibility(View.VISIBLE);
    }


    @Override
    public Drawable getDividerDrawable(int position) {
        return divider;
    }


    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    protected void bindThumbnail(BaseItem baseItem) {
        // Skipped when the layout lacks the thumbnail view.
        if (thumbView != null) {
            int iconRes = ImageLoaderHelper.getFileIconResId(FileIconUtils.getFileType(baseItem));
            if (baseItem instanceof FileItem && FileIconUtils.canShowThumbnail(context, baseItem)) {
                String file_version_key = ((FileItem) baseItem).getFile_version_key();
                String thumbnailKey = ((FileItem) baseItem).getSmall_thumbnail_generated() ? ((FileItem) baseItem).getFile_version_key() : file_version_key;
                ImageLoaderHelper.getInstance(context).displayRepresentationDefault(thumbView, thumbnailKey, baseItem.id, iconRes);
            } else {
                // Cancels any pending image load first, so a recycled view does not later receive
                // an older item's thumbnail over the icon.
                ImageLoaderHelper.getInstance(context).cancelDisplay(thumbView);
                thumbView.setImageResource(iconRes);
            }
        }
    }

    public void bind(Message.FollowItemBundle bundle, View.OnClickListener moreClick) {
        nameView.setText(bundle.item.name);

        BaseItem item = bundle.item.convertItem();
        boolean hasPermission = PermissionsManager.isUnrestricted(item.parsePermissions());
        // When isUnrestricted is true, the row shows the no-permission text and hides the feed
        // list; the thumbnail is not rebound in that case.
        if (hasPermission) {
            dateView.setText(R.string.no_permission_item_desc);
            fileListArea.setVisibility(View.GONE);
        } else {
            dateView.setText(TimeUtils.formatRelativeTime(context.getResources(), bundle.item.modified_at));
            bindFeeds(item, bundle.feeds);
            bindThumbnail(item);
        }

        // Runs in both branches so a recycled holder never keeps the previous row's unread state.
        unreadTipView.setVisibility(bundle.has_read ? View.GONE : View.VISIBLE);
        moreView.setOnClickListener(moreClick);
    }
}
