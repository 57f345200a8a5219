/*
 * Fills one feed row with a relative time, an avatar when the feed has a single actor, the actor
 * names, an action sentence, and up to three affected files. The action sentence depends on where
 * the page's BaseItem appears in the feed: among its targets, among its objects, or in neither.
 * bind is the entry point. The delegate calls setDivider before each bind, so getDividerDrawable
 * hands that drawable to the list decoration.
 */
package com.cybezo.folderlist.folderpage.feed;

import adapterdelegates.ListDividerItemDecoration;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.contacts.holder.BaseUserItemHolder;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.User;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.List;

public class FeedItemViewHolder extends BaseUserItemHolder implements ListDividerItemDecoration.DividerOperateInterface {

    @ViewBind(viewId = R.id.image)
    private ImageView       image;
    @ViewBind(viewId = R.id.image_text)
    private TextView        imageText;
    @ViewBind(viewId = R.id.name)
    private TextView        nameText;
    @ViewBind(viewId = R.id.time)
    private TextView        timeText;
    @ViewBind(viewId = R.id.info)
    private TextView        infoText;
    @ViewBind(viewId = R.id.file_list_area)
    private LinearLayout    fileListArea;
    @ViewBind(viewId = R.id.icon_area)
    private View            iconArea;
    @ViewBind(viewId = R.id.more_area)
    private View            moreArea;


    private Resources resources;
    private Drawable  divider;
    private LayoutInflater inflater;
    /**
     * The item passed from the delegate; buildActionText checks whether it is among the feed's
     * targets and objects to choose its wording.
     */
    private BaseItem item;

    public FeedItemViewHolder(View itemView,BaseItem item) {
        super(itemView);


        resources = itemView.getResources();
        this.item = item;
        inflater = LayoutInflater.from(itemView.getContext());
        // Fills the @ViewBind fields from itemView; those fields stay null until this runs.
        ViewBinder.injectViews(this, itemView);
    }

    /**
     * Joins names with an enumeration comma and stops after the third name, adding a suffix that
     * carries the total count. A null or empty actor list gives an empty string. For example,
     * actors A, B, C, D give A、B、C with the suffix for 4, and exactly three actors also get the
     * suffix, with 3.
     */
    private String buildActorNames(Feed feed){
        List<User> actorList = feed.getActors();
        if (actorList == null || actorList.isEmpty())
            return "";
        int actorCount = actorList.size();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < actorCount; i++) {
            if(i > 0)
                names.append("、");
            names.append(actorList.get(i).getName());
            if (i >= 2) {
                names.append("等"+actorCount +"人");
                break;
            }
        }
        return names.toString();
    }

    /**
     * Child views already in fileListArea are reused by index, and only missing ones are inflated,
     * because holders are recycled. Null or empty input hides both the file list and the more
     * indicator.
     */
    private void bindFileList(List<Feed.FeedItem> items){
        if (items == null || items.isEmpty()) {
            moreArea.setVisibility(View.GONE);
            fileListArea.setVisibility(View.GONE);
        } else {
            int dataCount = items.size();
            for (int i = 0; i < dataCount; i++) {
                Feed.FeedItem item = items.get(i);
                View layout = fileListArea.getChildAt(i);
                if (layout == null) {
                    layout = inflater.inflate(R.layout.feed_item_file_detail, fileListArea, false);
                    fileListArea.addView(layout);
                }

                ImageView itemIcon = (ImageView) layout.findViewById(R.id.item_icon);
                TextView itemName = (TextView) layout.findViewById(R.id.item_name);
                itemIcon.setImageResource(ImageLoaderHelper.getFileIconResId(FileIconUtils.getFileType(item.convertItem())));
                itemName.setText(item.name);
                //最多只显示3个
                if (i >= 3) {
                    break;
                }
            }
            // Caps the number of kept children at three. For 5 files the loop binds children 0 to
            // 3, then every child from index 3 on is removed, leaving three rows, and moreArea is
            // shown because 5 > 3.
            dataCount = dataCount < 3 ? dataCount : 3;
            int currentVisibleItemCount = fileListArea.getChildCount();
            // Trims children left over from a longer feed bound earlier: two files with four
            // existing children removes indices 2 and 3.
            if (dataCount <= currentVisibleItemCount) {
                fileListArea.removeViews(dataCount, currentVisibleItemCount - dataCount);
            }
            moreArea.setVisibility(items.size() > 3 ? View.VISIBLE : View.GONE);
            fileListArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the action sentence; a null target list yields an empty string. subItemCount is the
     * number of targets, and objectParentName is the first object's name, or empty when there are
     * no objects. Most actions choose one of three phrasings: about this item when it is a target,
     * about N items here when it is an object, or about N items in the named parent otherwise.
     */
    private String buildActionText(Feed feed){
        List<BaseItem>  targetList = feed.getTargetBaseItems();
        if (targetList == null)
            return "";
        // Only the inTarget phrasings of move, copy, create, save, restore and rename use this to
        // choose between folder and file wording.
        boolean isFolder = item.isFolder();
        List<BaseItem>  objectList = feed.getObjects();
        // contains compares with BaseItem.equals, so matching follows that method.
        boolean inTarget = targetList.contains(item);
        boolean inObject = objectList != null && objectList.contains(item);

        String objectParentName = "";
        if (objectList != null && !objectList.isEmpty()) {
            objectParentName = objectList.get(0).name;
        }
        int subItemCount = targetList.size();
        // valueOf needs the action string to match a constant name exactly. Any other value, or
        // null, gives empty action text.
        Feed.Action action;
        try {
            action = Feed.Action.valueOf(feed.getAction());
        } catch (IllegalArgumentException e) {
            return "";
        } catch (NullPointerException e) {
            return "";
        }
        switch (action) {
            case upload:
                if (inTarget) {
                    return "上传了本文件";
                } else if (inObject) {
                    return String.format("上传了%d个文件", subItemCount);
                } else {
                    return String.format("上传了%d个文件到" + "%s", subItemCount, objectParentName);
                }
            case move:
                if (inTarget) {
                    return isFolder ? "移动了本文件夹" : "移动了本文件";
                } else if (inObject) {
                    return String.format("移动了%d个文件（夹）到" + "此", subItemCount);
                } else {
                    return String.format("移动了%d个文件（夹）到" + "%s", subItemCount, objectParentName);
                }
            case copy:
                if (inTarget) {
                    return isFolder ? "复制了本文件夹" : "复制了本文件";
                } else if (inObject) {
                    return String.format("复制了%d个文件（夹）到" + "此", subItemCount);
                } else {
                    return String.format("复制了%d个文件（夹）到" + "%s", subItemCount, objectParentName);
                }
            case update:
                if (inTarget) {
                    return "更新了一个版本";
                } else if (inObject) {
                    return String.format("更新了%d个文件", subItemCount);
                } else {
                    return String.format("在" + "%s更新了" + "%d个文件", objectParentName, subItemCount);
                }
            case create:
                if (inTarget) {
                    return isFolder ? "新建了本文件夹" : "新建了本文件";
                } else if (inObject) {
                    return String.format("新建了%d个文件（夹）", subItemCount);
                } else {
                    return String.format("新建了%d个文件（夹）到" + "%s", subItemCount, objectParentName);
                }
            case save:
                if (inTarget) {
                    return isFolder ? "保存了本文件夹" : "保存了本文件";
                } else if (inObject) {
                    return String.format("保存了%d个文件（夹）到" + "此", subItemCount);
                } else {
                    return String.format("保存了%d个文件（夹）到" + "%s", subItemCount, objectParentName);
                }
            // delete and leave have no inTarget branch, so an item that is only a target gets the
            // named-parent phrasing.
            case delete:
                if (inObject) {
                    return String.format("删除了" + "%d个文件（夹）", subItemCount);
                } else {
                    return String.format("在" + "%s删除了" + "%d个文件（夹）", objectParentName, subItemCount);
                }
            case restore:
                if (inTarget) {
                    return isFolder ? "还原了本文件夹" : "还原了本文件";
                } else if (inObject) {
                    return String.format("还原了" + "%d个文件（夹）", subItemCount);
                } else {
                    return String.format("在" + "%s还原了" + "%d个文件（夹）", objectParentName, subItemCount);
                }
            case leave:
                if (inObject) {
                    return String.format("移走了" + "%d个文件（夹）", subItemCount);
                } else {
                    return String.format("在" + "%s移走了" + "%d个文件（夹）", objectParentName, subItemCount);
                }
            case rename:
                if (inTarget) {
                    return isFolder ? "重命名了本文件夹" : "重命名了本文件";
                } else if (inObject) {
                    return String.format("重命名了" + "%d个文件（夹）", subItemCount);
                } else {
                    return String.format("在" + "%s重命名了" + "%d个文件（夹）", objectParentName, subItemCount);
                }
            // collab ignores targets and objects and always returns the same text.
            case collab:
                return "加入了协作";
            case comment:
                if (inTarget) {
                    return "发表了1条评论";
                } else {
                    return String.format("在" + "%s发表了1条评论", objectParentName);
                }
        }
        // Reached only by an Action constant with no case above.
        return "";
    }
    @Override
    public Drawable getDividerDrawable(int position) {
        return divider;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void bind(Feed feed, View.OnClickListener listener) {

        // The feed time is divided by 1000 before it is passed to the relative formatter.
        timeText.setText(TimeUtils.formatRelativeDateTime(resources, feed.getTime() / 1000));

        List<User> actorList = feed.getActors();

        int actorCount = actorList == null ? 0 : actorList.size();
        // This test means exactly one actor. Otherwise the avatar is reset to the default circle,
        // so a recycled row never keeps an earlier user's picture.
        if (actorCount > 0 && actorCount <= 1) {
            showUserAvatar(image,imageText,actorList.get(0));
        } else {
            resetAvatar(image,imageText, R.drawable.vector_circle_default);
        }

        nameText.setText(buildActorNames(feed));

        // Listeners are cleared rather than left as they were, because a recycled holder may still
        // carry the listener from a single-actor feed bound earlier.
        if (actorList == null || actorList.size() != 1) {
            iconArea.setOnClickListener(null);
            nameText.setOnClickListener(null);
        } else {
            iconArea.setOnClickListener(listener);
            nameText.setOnClickListener(listener);
        }

        infoText.setText(buildActionText(feed));

        // The file list comes from getTargets, a separate accessor from the getTargetBaseItems
        // list that buildActionText counts.
        bindFileList(feed.getTargets());
    }
}
