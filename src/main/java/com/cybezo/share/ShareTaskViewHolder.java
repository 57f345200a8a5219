/*
 * Fills one share-link row in an existing view tree: the shared item's icon, name and size/time
 * line, the link URL, a four-line permission summary, and a grid of share channels. The
 * constructor stores the link and item and calls initViews, which looks up every child view once.
 * initViews also wires the delete, edit, create and grid clicks to two listeners, which must be
 * set through the setters before the user taps. The bottom view starts hidden; bindSharedLink
 * fills the views and then shows or hides it, and bindPermissions redraws only the permission
 * lines.
 */
package com.cybezo.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.utils.Utils;
import com.cybezo.widget.utils.ViewUtils;
import com.bridemex.ServiceConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareTaskViewHolder {
    /**
     * Child views of rootView, resolved once in initViews; the later methods use them without
     * looking them up again.
     */
    private ImageView itemIcon;
    private TextView itemName;
    private TextView itemInfo;
    private TextView shareUrl;
    private ImageView deleteIcon;
    private LinearLayout bottomView;
    private TextView permissionPerson;
    private TextView permissionDownload;
    private TextView permissionTime;
    private TextView permissionLock;
    private TextView createView;

    private View mainView;
    private View editView;
    private Context context;
    private View rootView;
    /**
     * Replaced by each bindSharedLink or bindPermissions call; the click handlers read this field
     * when tapped, so they act on the most recently bound link.
     */
    DataTypes.SharedLink sharedLink;
    /**
     * Fixed at construction; every bind shows this item's details, whatever link is passed.
     */
    private BaseItem item;
    OnOperateShareLinkListener operateListener;
    ShareTaskViewHolder.OnChooseItemClickListener chooseItemListener;
    /**
     * When true, bindSharedLink keeps the bottom view gone; it is taken directly from the
     * constructor's permissionEditable argument.
     */
    private boolean bottomViewHidden;

    public ShareTaskViewHolder(Context context, View rootView, DataTypes.SharedLink sharedLink, BaseItem item, boolean permissionEditable) {
        this.context = context;
        this.rootView = rootView;
        this.sharedLink = sharedLink;
        this.item = item;
        this.bottomViewHidden = permissionEditable;
        // Views are looked up here, so rootView must already contain the share-link layout.
        initViews();
    }

    public void initViews() {
        mainView = rootView.findViewById(R.id.ll_share_link_main_view);
        itemIcon = (ImageView) rootView.findViewById(R.id.iv_item_icon);
        itemName = (TextView) rootView.findViewById(R.id.tv_item_name);
        itemInfo = (TextView) rootView.findViewById(R.id.tv_item_info);
        shareUrl = (TextView) rootView.findViewById(R.id.tv_share_url);
        deleteIcon = (ImageView) rootView.findViewById(R.id.iv_delete);
        permissionPerson = (TextView) rootView.findViewById(R.id.tv_permission_person);
        permissionDownload = (TextView) rootView.findViewById(R.id.tv_permission_download);
        permissionTime = (TextView) rootView.findViewById(R.id.tv_permission_time);
        permissionLock = (TextView) rootView.findViewById(R.id.tv_permission_lock);
        editView = rootView.findViewById(R.id.ll_edit);
        bottomView = (LinearLayout) rootView.findViewById(R.id.ll_bottom_view);
        createView = (TextView) rootView.findViewById(R.id.tv_create);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // operateListener must have been set through setOperateListener before this click,
                // as must the listener for the edit and create clicks below.
                operateListener.onDeleteShareLink(sharedLink);
            }
        });
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onEditPermission(sharedLink);
            }
        });

        GridView gridView = (GridView) rootView.findViewById(R.id.grid_share_file);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen channel is passed on as its visible label, not its position, so the
                // listener receives a localized string from buildShareChannels, such as the text
                // of R.string.wechat, and must compare against the same resources.
                String itemText = ((TextView) view.findViewById(R.id.shareText)).getText().toString();
                chooseItemListener.onItemChosen(itemText);
            }
        });
        // The adapter binds "ItemImage" to share_image and "ItemText" to shareText; the "Color"
        // entry has no target view here and is applied in getView below.
        gridView.setAdapter(new SimpleAdapter(context, buildShareChannels(), R.layout.share_gridview_item
                , new String[]{"ItemImage", "ItemText"},
                new int[]{R.id.share_image, R.id.shareText}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because buildShareChannels puts only HashMap rows in the list.
                HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
                View view = super.getView(position, convertView, parent);
                ImageView icon = (ImageView) view.findViewById(R.id.share_image);
                // After the base adapter sets the plain image, the icon is set again through
                // ViewUtils with both the drawable id and the color resource id from the same row.
                ViewUtils.setImageTintRes(icon, (Integer) map.get("ItemImage"), (Integer) map.get("Color"));
                return view;
            }
        });
        createView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateListener.onCreateShareLink();
            }
        });
        // Kept hidden until bindSharedLink decides, so an unbound row shows no bottom view.
        bottomView.setVisibility(View.GONE);
    }

    /**
     * A null link is ignored, leaving whatever the views showed before.
     */
    public void bindSharedLink(DataTypes.SharedLink sharedLink) {
        if (sharedLink != null) {
            this.sharedLink = sharedLink;
            loadItemIcon(item);
            itemName.setText(item.name);
            // Prefers the modification time and falls back to the creation time; if both are 0,
            // itemInfo is not written and keeps its previous text. Example: an item of 2048 bytes
            // with modified_at set shows the formatted size, a comma, then the relative time of
            // that modification.
            if (item.modified_at!=0) {
                itemInfo.setText(Utils.formatByteSize(item.size) + ", " + TimeUtils.formatRelativeDateTime(context.getResources(), item.modified_at));
            } else if(item.created_at != 0){
                itemInfo.setText(Utils.formatByteSize(item.size) + ", " + TimeUtils.formatRelativeDateTime(context.getResources(), item.created_at));
            }
            // The full URL is built by the link from the configured share base URL.
            shareUrl.setText(this.sharedLink.getUrl(ServiceConfig.getShareUrl()));
            bindPermissions(sharedLink);
            mainView.setVisibility(View.VISIBLE);
            // The bottom view is visible only when bottomViewHidden is false.
            if (!bottomViewHidden) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing if the icon view wasn't found. The default icon is picked from the item's file
     * type and is used in both branches.
     */
    public void loadItemIcon(BaseItem item) {
        if (itemIcon != null) {
            int defaultIcon = ImageLoaderHelper.getFileIconResId(FileIconUtils.getFileType(item));
            // Only FileItem instances that pass canShowThumbnail get a thumbnail request, keyed by
            // file version key and item id, with the default icon as fallback.
            if (item instanceof FileItem && FileIconUtils.canShowThumbnail(context, item)) {
                ImageLoaderHelper.getInstance(context).displayRepresentationDefault(itemIcon
                        , ((FileItem) item).getFile_version_key(), item.id, defaultIcon);
            } else {
                // Cancels any display still pending for this ImageView before the static icon is
                // set, so an earlier request cannot replace it afterward.
                ImageLoaderHelper.getInstance(context).cancelDisplay(itemIcon);
                itemIcon.setImageResource(defaultIcon);
            }
        }
    }

    public void setOperateListener(OnOperateShareLinkListener operateListener) {
        this.operateListener = operateListener;
    }

    public void setChooseItemListener(ShareTaskViewHolder.OnChooseItemClickListener chooseItemListener) {
        this.chooseItemListener = chooseItemListener;
    }

    /**
     * Builds the grid rows in display order; each row maps "ItemImage" to a drawable id, "Color"
     * to a color resource id and "ItemText" to a localized label. The result has six rows, or
     * seven when the Contacts row is added first.
     */
    protected ArrayList<HashMap<String, Object>> buildShareChannels() {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = null;
        UserInfo userInfo = SettingProvider.getContact(context);
        // The Contacts row appears only when stored contact info exists and does not mark a
        // personal user; a null userInfo leaves it out.
        if (userInfo != null && !userInfo.isPersonal_user()) {
            map = new HashMap<String, Object>();
            map.put("ItemImage", R.drawable.send_colleague);
            map.put("Color", R.color.color_send_colleague);
            map.put("ItemText", context.getString(R.string.Contacts));
            data.add(map);
        }
        map = new HashMap<String, Object>();
        map.put("ItemImage", R.drawable.send_wx);
        map.put("Color", R.color.color_send_wx);
        map.put("ItemText", context.getString(R.string.wechat));
        data.add(map);

        map = new HashMap<String, Object>();
        map.put("ItemImage", R.drawable.send_qq);
        map.put("Color", R.color.color_send_qq);
        map.put("ItemText", context.getString(R.string.QQ));
        data.add(map);

        map = new HashMap<String, Object>();
        map.put("ItemImage", R.drawable.send_dingding);
        map.put("Color", R.color.color_send_dingding);
        map.put("ItemText", context.getString(R.string.dingding));
        data.add(map);

        map = new HashMap<String, Object>();
        map.put("ItemImage", R.drawable.send_sms);
        map.put("Color", R.color.color_send_sms);
        map.put("ItemText", context.getString(R.string.sms));
        data.add(map);

        map = new HashMap<String, Object>();
        map.put("ItemImage", R.drawable.send_email);
        map.put("Color", R.color.color_send_email);
        map.put("ItemText", context.getString(R.string.email));
        data.add(map);

        map = new HashMap<String, Object>();
        map.put("ItemImage", R.drawable.share_copy);
        map.put("Color", R.color.color_share_copy);
        map.put("ItemText", context.getString(R.string.copy_url));
        data.add(map);
        return data;
    }

    /**
     * Also stores link as the current link, so later clicks use it; link must not be null.
     */
    public void bindPermissions(DataTypes.SharedLink link) {
        sharedLink = link;
        // Disabled public access overrides the access value: the link is then shown as
        // members-only regardless of access.
        if (this.sharedLink.is_share_link_public_access_disabled()) {
            permissionPerson.setText(context.getString(R.string.only_company_member_can_visit));
        } else {
            // A missing access value counts as open, as do "open" (from Access.open) and "public";
            // any other value is shown as members-only.
            if (this.sharedLink.access == null
                    || Access.open.name().equals(this.sharedLink.access)
                    || "public".equals(this.sharedLink.access)) {

                permissionPerson.setText(context.getString(R.string.everyone_can_visit));
            } else {

                permissionPerson.setText(context.getString(R.string.only_company_member_can_visit));
            }
        }
        if (this.sharedLink.couldDownload()) {
            permissionDownload.setText(context.getString(R.string.downloadable));
        } else {
            permissionDownload.setText(context.getString(R.string.disallowed_download));
        }
        // A null due_time means no expiry. Otherwise it goes through Long.valueOf and
        // Utils.isExpired; a time not yet passed shows the trimmed remaining-time text inside the
        // expire_by_days string.
        if (this.sharedLink.due_time == null) {
            permissionTime.setText(context.getString(R.string.never_expired));
        } else {
            if(Utils.isExpired(Long.valueOf(this.sharedLink.due_time))){
                permissionTime.setText(context.getString(R.string.expired));
            }else {
                String days = TimeUtils.formatRemainingTime(context.getResources(), Utils.toDate(Long.valueOf(this.sharedLink.due_time))).trim();
                permissionTime.setText(context.getString(R.string.expire_by_days, days));
            }
        }
        if (this.sharedLink.password_protected) {
            permissionLock.setText(context.getString(R.string.has_set_pwd));
        } else {
            permissionLock.setText(context.getString(R.string.has_not_set_pwd));
        }
    }

    /**
    * Interface definition for a callback to be invoked when an item in
    * GridView has been chosen.
    */
    public interface OnChooseItemClickListener {
        /**
         * The argument is the label text of the tapped grid cell.
         */
        void onItemChosen(String itemText);
    }
}
