/*
 * Builds ready-made bottom sliding menu dialogs. Each public method fills a list of MenuItemBeen
 * entries (plain, group, checkable, title, confirm or cancel), gives them to a
 * BottomSlidingNewDialog.ViewHolderBinder, and returns a new BottomSlidingNewDialog with that
 * binder attached; the caller decides when to show it. The only shared state is the Context passed
 * to the constructor, which is used for strings, colors, layouts and settings lookups. Menus with
 * checkable entries get their binder from createBinder, which sends checkable, group and normal
 * clicks to one listener. Some methods subclass the binder to inflate a custom title view, and
 * some menus change with folder permissions, whether the stored contact is a personal user, or the
 * saved sort.
 */
package com.cybezo.dialog;

import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cybezo.common.CheckableMenuItemBean;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog.ViewHolderBinder;
import com.cybezo.dialog.bottomsliding.MenuItemAdapter;
import com.cybezo.dialog.bottomsliding.adapter.CheckableMenuItemDelegate;
import com.cybezo.dialog.bottomsliding.adapter.MenuGroupItemDelegate;
import com.cybezo.dialog.bottomsliding.adapter.MenuNormalItemDelegate;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserInfo;
import com.cybezo.pousheng.R;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.sort.Sort.Order;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单factory,对于直接的构造类型：
 * <p/>
 * <b>特殊构造参考</b> {@link #createBinder()} <br/>
 * <p/>
 */
public class SlidingMenuFactory {
    /**
     * Used by every builder and by the anonymous binder subclasses below, so it must be set before
     * any create method is called.
     */
    Context context;

    public SlidingMenuFactory(Context context) {
        this.context = context;
    }

    /**
     * Resolves a string resource through the stored context.
     */
    private String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Binder whose adapter has delegates for checkable, group and normal entries. Use it whenever
     * a menu contains CheckableMenuItemBean entries, as the message filter, coactor, member scope
     * and sort menus do.
     */
    private BottomSlidingNewDialog.ViewHolderBinder createBinder() {
        return new BottomSlidingNewDialog.ViewHolderBinder(context) {
            @Override
            protected void bindAdapter(MenuItemAdapter adapter, final ItemClickListener<MenuItemBeen> listener) {
                // The group and normal delegates already accept the MenuItemBeen listener, so it
                // is passed to them unchanged.
                MenuGroupItemDelegate groupItemDelegate = new MenuGroupItemDelegate(context);
                groupItemDelegate.setOnItemClickListener(listener);
                MenuNormalItemDelegate normalItemDelegate = new MenuNormalItemDelegate(context);
                normalItemDelegate.setOnItemClickListener(listener);
                CheckableMenuItemDelegate checkItemDelegate = new CheckableMenuItemDelegate(context);
                // The checkable delegate expects a listener typed for CheckableMenuItemBean. This
                // wrapper forwards each click to the shared MenuItemBeen listener, so callers get
                // every click through one callback, whatever the entry type.
                checkItemDelegate.setOnItemClickListener(new ItemClickListener<CheckableMenuItemBean>() {
                    @Override
                    public void onItemClick(View v, CheckableMenuItemBean date, int position) {
                        listener.onItemClick(v, date, position);
                    }
                });
                // The delegates are registered before setGroupedItems hands over the binder's
                // inherited groupedItems, so the adapter already has all three delegates when it
                // receives the items.
                adapter.addDelegate(checkItemDelegate);
                adapter.addDelegate(groupItemDelegate);
                adapter.addDelegate(normalItemDelegate);
                adapter.setGroupedItems(groupedItems);
            }
        };
    }

    /**
     * 创建新建文档对话框
     */
    public BottomSlidingNewDialog createNewDocDialog() {
        List<MenuItemBeen> items = new ArrayList<>();
        items.add(new MenuItemBeen(MenuItemBeen.MenuType.normal).setText(getString(R.string.yiqixie_doc)).setTextColor(Color.BLACK).setGravity(Gravity.CENTER));
        items.add(new MenuItemBeen(MenuItemBeen.MenuType.normal).setText(getString(R.string.yiqixie_excel)).setTextColor(Color.BLACK).setGravity(Gravity.CENTER));
        BottomSlidingNewDialog.ViewHolderBinder documentBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        documentBinder.addItems(items);
        documentBinder.setCancelItem(new MenuItemBeen(MenuItemBeen.MenuType.cancel).setText(context.getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(documentBinder);
    }

    /**
     * 创建公司对应的弹出框
     */
    public BottomSlidingNewDialog createDepartmentDialog(Department department) {
        MenuItemBeen createFolderGroup = new MenuItemBeen(MenuItemBeen.MenuType.group).setText("新建").setTextColor(ContextCompat.getColor(context, R.color.slidmenu_group_text));
        List<MenuItemBeen> items = new ArrayList<>();
        items.add(new MenuItemBeen(MenuItemBeen.MenuType.normal).setText(context.getString(R.string.create_folder)).setImageResNormal(R.drawable.vector_plus_new_folder));
        BottomSlidingNewDialog.ViewHolderBinder holderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        holderBinder.addGroup(createFolderGroup, items);
        return new BottomSlidingNewDialog(context).setHolderBinder(holderBinder);
    }

    /**
     * 创建文件弹出框
     */
    public BottomSlidingNewDialog createItemDialog(final BaseItem item, List<MenuItemBeen> menuItems) {
        BottomSlidingNewDialog.ViewHolderBinder holderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context) {
            @Override
            protected void bindTitle(FrameLayout titleContainer, ViewGroup moreContainer) {
                // Inflating with a null root means the layout_* attributes on the layout's root
                // are not applied; the view takes the container's defaults when it is added below.
                View itemView = LayoutInflater.from(context).inflate(R.layout.file_item_sliding_title, null);
                FileInfoHolder holder = new FileInfoHolder(context, itemView);
                holder.bindItem(item);
                // The header is built from the same holder as a file row, so its "more" control is
                // hidden; otherwise the header would offer a menu inside this menu.
                holder.setMoreVisible(false);
                titleContainer.addView(itemView);
            }
        };
        holderBinder.setCancelItem(new MenuItemBeen(MenuItemBeen.MenuType.cancel).setText(getString(R.string.cancel)));
        holderBinder.setShowTitleDivider(false);
        holderBinder.addItems(menuItems);
        // 375 is in density-independent units and is converted to pixels for the current screen,
        // so the cap scales with screen density.
        holderBinder.setMaxHeight(SystemHelper.dpToPx(context, 375.0F));
        return new BottomSlidingNewDialog(context).setHolderBinder(holderBinder);
    }

    /**
     * 创建文件夹里面的对话框
     */
    public BottomSlidingNewDialog createFolderMenuDialog(FolderItem folder) {
        BottomSlidingNewDialog.ViewHolderBinder holderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        if (PermissionsManager.canUpload(folder.parsePermissions())) {
            MenuItemBeen uploadGroup = new MenuItemBeen(MenuItemBeen.MenuType.group).setText(getString(R.string.new_create)).setTextColor(context.getResources().getColor(R.color.slidmenu_group_text));
            List<MenuItemBeen> items = new ArrayList<>();
            items.add(new MenuItemBeen(MenuItemBeen.MenuType.normal).setText(getString(R.string.create_folder)).setImageResNormal(R.drawable.vector_plus_new_folder));
            items.add(new MenuItemBeen(MenuItemBeen.MenuType.normal).setText(getString(R.string.photo)).setImageResNormal(R.drawable.vector_plus_new_img));
            items.add(new MenuItemBeen(MenuItemBeen.MenuType.normal).setText(getString(R.string.take_photo)).setImageResNormal(R.drawable.vector_plus_new_photo));
            items.add(new MenuItemBeen(MenuItemBeen.MenuType.normal).setText(getString(R.string.yiqixie_doc)).setImageResNormal(R.drawable.vector_plus_new_ydoc));
            items.add(new MenuItemBeen(MenuItemBeen.MenuType.normal).setText(getString(R.string.yiqixie_excel)).setImageResNormal(R.drawable.vector_plus_new_yxls));
            items.add(new MenuItemBeen(MenuItemBeen.MenuType.normal).setText(getString(R.string.uploadfile)).setImageResNormal(R.drawable.vector_plus_new_upload));
            holderBinder.addGroup(uploadGroup, items);
        }
        if (PermissionsManager.canCreateCollab(folder.parsePermissions())) {
            MenuItemBeen collaberGroup = new MenuItemBeen(MenuItemBeen.MenuType.group).setText(getString(R.string.invite_collabermember)).setTextColor(context.getResources().getColor(R.color.slidmenu_group_text));
            List<MenuItemBeen> items2 = new ArrayList<>();
            // The inside-member invite is offered only to non-personal users. The external-member
            // invite that follows is always present, so a personal user sees one entry in this
            // group and any other user sees two.
            if (!SettingProvider.getContact(context).isPersonal_user()) {
                items2.add(new MenuItemBeen(MenuItemBeen.MenuType.normal).setText(getString(R.string.insidemember)).setImageResNormal(R.drawable.vector_plus_invite_corporate_member));
            }
            items2.add(new MenuItemBeen(MenuItemBeen.MenuType.normal).setText(getString(R.string.outside_member)).setImageResNormal(R.drawable.vector_plus_invite_external_member));
            holderBinder.addGroup(collaberGroup, items2);
        }

        // This cancel entry is built with the text-only constructor, not with MenuType.cancel as
        // in createNewDocDialog.
        holderBinder.setCancelItem(new MenuItemBeen(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(holderBinder);
    }

    /**
     * 创建消息分类过滤对话框
     */
    public BottomSlidingNewDialog createMessageFilterDialog(MessageType type) {
        UserInfo info = SettingProvider.getContact(context);
        ViewHolderBinder holderBinder = createBinder();
        List<MenuItemBeen> list = new ArrayList<>();
        list.add(new CheckableMenuItemBean(getString(R.string.menu_all_message)).setChecked(MessageType.all.equals(type)).setGravity(Gravity.CENTER));
        list.add(new CheckableMenuItemBean(getString(R.string.menu_comment_message)).setChecked(MessageType.comment.equals(type)).setGravity(Gravity.CENTER));
        // The share-link and review filters are only offered to non-personal users. This shifts
        // the positions of the follow and collab entries from 4 and 5 to 2 and 3.
        if (!info.isPersonal_user()) {
            list.add(new CheckableMenuItemBean(getString(R.string.menu_share_message)).setChecked(MessageType.share_link.equals(type)).setGravity(Gravity.CENTER));
            list.add(new CheckableMenuItemBean(getString(R.string.menu_review_message)).setChecked(MessageType.review.equals(type)).setGravity(Gravity.CENTER));
        }
        list.add(new CheckableMenuItemBean(getString(R.string.menu_follow_message)).setChecked(MessageType.follow.equals(type)).setGravity(Gravity.CENTER));
        list.add(new CheckableMenuItemBean(getString(R.string.menu_collab_message)).setChecked(MessageType.collab.equals(type)).setGravity(Gravity.CENTER));
        holderBinder.addItems(list);
        holderBinder.setCancelItem(new MenuItemBeen(getString(R.string.cancel)).setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context).setHolderBinder(holderBinder);
    }

    /**
     * 创建删除人员的弹出框
     */
    public BottomSlidingNewDialog createDeleteContactDialog(final Contact contact) {
        BottomSlidingNewDialog.ViewHolderBinder holderBinder = new BottomSlidingNewDialog.ViewHolderBinder(context) {
            @Override
            protected void bindTitle(FrameLayout titleContainer, ViewGroup moreContainer) {
                View titleView = LayoutInflater.from(context).inflate(R.layout.layout_delete_user, null);
                TextView tv = (TextView) titleView.findViewById(R.id.title);
                // The display name starts as the contact's name. For contacts who log in by email,
                // the email is appended in parentheses, so name N with email E becomes "N(E)".
                StringBuilder builder = new StringBuilder(contact.getName());
                if (contact.isLoginByEmail())
                    builder.append("(").append(contact.getEmail()).append(")");
                // The format resource receives two arguments: the display name built above and the
                // app name.
                tv.setText(String.format(getString(R.string.tips_contact_delete_confirm), builder.toString(), getString(R.string.app_name)));
                titleContainer.addView(titleView);
            }
        };
        // The delete entry starts as a text-only item and is then switched to MenuType.confirm. It
        // is colored with the delete-button color so it stands out from cancel.
        holderBinder.setConfirmItem(new MenuItemBeen(getString(R.string.delete)).setMenuType(MenuItemBeen.MenuType.confirm).setGravity(Gravity.CENTER).setTextColor(context.getResources().getColor(R.color.swipe_button_bg_delete)));
        holderBinder.setCancelItem(new MenuItemBeen(getString(R.string.cancel)).setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context).setHolderBinder(holderBinder);
    }

    /**
     * confirm对话框
     */
    public BottomSlidingNewDialog createConfirmDialog(String title, String confirm, String cancel) {
        ViewHolderBinder binder = new ViewHolderBinder(context).setTitleItem(new MenuItemBeen(MenuItemBeen.MenuType.title).setText(title).setGravity(Gravity.CENTER))
                .setCancelItem(new MenuItemBeen(MenuItemBeen.MenuType.cancel).setText(cancel))
                .setConfirmItem(new MenuItemBeen(MenuItemBeen.MenuType.confirm).setMenuType(MenuItemBeen.MenuType.confirm).setText(confirm).setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * 自定义底部弹出菜单
     */
    public BottomSlidingNewDialog createCustomDialog(String title, String confirm, String cancel, MenuItemBeen... menus) {
        List<MenuItemBeen> list = new ArrayList<>();
        // An explicit null array of menus is accepted and gives no entries, only whichever of
        // title, cancel and confirm remain.
        if (menus != null) {
            for (MenuItemBeen item : menus) {
                list.add(item);
            }
        }

        ViewHolderBinder binder = new ViewHolderBinder(context);
        if (!TextUtils.isEmpty(title)) {
            binder.setTitleItem(new MenuItemBeen(MenuItemBeen.MenuType.title).setText(title));
        }
        if (!TextUtils.isEmpty(cancel)) {
            binder.setCancelItem(new MenuItemBeen(MenuItemBeen.MenuType.cancel).setText(cancel));
        }
        if (!TextUtils.isEmpty(confirm)) {
            binder.setConfirmItem(new MenuItemBeen(MenuItemBeen.MenuType.confirm).setText(confirm));
        }
        binder.addItems(list);
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * create External coactor dialog
     */
    public BottomSlidingNewDialog createExternalCoactorDialog(List<DataTypes.ExternalCoactor> collaborators, DataTypes.ExternalCoactor externalCoactor) {
        List<MenuItemBeen> items = new ArrayList<>();
        for (DataTypes.ExternalCoactor item : collaborators) {
            CheckableMenuItemBean checkableMenuItemBean = new CheckableMenuItemBean(item.getName()).setGravity(Gravity.CENTER);
            checkableMenuItemBean.setChecked(item.equals(externalCoactor));
            items.add(checkableMenuItemBean);
        }
        ViewHolderBinder binder = createBinder();
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBeen(getString(R.string.cancel)).setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * create member scope dialog
     */
    public BottomSlidingNewDialog createMemberScopeDialog(boolean showMyDepartment) {
        ViewHolderBinder binder = createBinder();
        List<MenuItemBeen> items = new ArrayList<>();
        items.add(new CheckableMenuItemBean(getString(R.string.all_members)).setChecked(!showMyDepartment).setGravity(Gravity.CENTER));
        items.add(new CheckableMenuItemBean(getString(R.string.direct_members)).setChecked(showMyDepartment).setGravity(Gravity.CENTER));
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBeen(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * create photo dialog
     */
    public BottomSlidingNewDialog createPhotoDialog() {
        List<MenuItemBeen> items = new ArrayList<>();
        items.add(new MenuItemBeen(getString(R.string.photo)).setTextColor(Color.BLACK).setGravity(Gravity.CENTER));
        items.add(new MenuItemBeen(getString(R.string.take_photo)).setTextColor(Color.BLACK).setGravity(Gravity.CENTER));
        ViewHolderBinder binder = new ViewHolderBinder(context);
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBeen(MenuItemBeen.MenuType.cancel).setText(context.getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * The entries depend on read state. An unread message gets mark-as-read at position 0 and
     * delete at position 1. A read message gets only delete, at position 0, so click handling must
     * not rely on fixed positions.
     */
    public BottomSlidingNewDialog createMessageActionDialog(boolean isRead) {
        ViewHolderBinder binder = new ViewHolderBinder(context);
        List<MenuItemBeen> items = new ArrayList<>();
        if (!isRead)
            items.add(new MenuItemBeen(getString(R.string.mark_as_read)).setGravity(Gravity.CENTER));
        items.add(new MenuItemBeen(getString(R.string.delete)).setGravity(Gravity.CENTER));
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBeen(getString(R.string.cancel)).setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * create upload new dialog
     */
    public BottomSlidingNewDialog createNewItemDialog() {
        ViewHolderBinder binder = new ViewHolderBinder(context);
        MenuItemBeen uploadGroup = new MenuItemBeen(MenuItemBeen.MenuType.group).setText(getString(R.string.new_create))
                .setTextColor(context.getResources().getColor(R.color.slidmenu_group_text));
        List<MenuItemBeen> items = new ArrayList<>();
        items.add(new MenuItemBeen(MenuItemBeen.MenuType.normal).setText(getString(R.string.create_folder))
                .setImageResNormal(R.drawable.vector_plus_new_folder));
        items.add(new MenuItemBeen(MenuItemBeen.MenuType.normal).setText(getString(R.string.photo))
                .setImageResNormal(R.drawable.vector_plus_new_img));
        items.add(new MenuItemBeen(MenuItemBeen.MenuType.normal).setText(getString(R.string.take_photo))
                .setImageResNormal(R.drawable.vector_plus_new_photo));
        items.add(new MenuItemBeen(MenuItemBeen.MenuType.normal).setText(getString(R.string.yiqixie_doc))
                .setImageResNormal(R.drawable.vector_plus_new_ydoc));
        items.add(new MenuItemBeen(MenuItemBeen.MenuType.normal).setText(getString(R.string.yiqixie_excel))
                .setImageResNormal(R.drawable.vector_plus_new_yxls));
        items.add(new MenuItemBeen(MenuItemBeen.MenuType.normal).setText(getString(R.string.uploadfile))
                .setImageResNormal(R.drawable.vector_plus_new_upload));
        binder.addGroup(uploadGroup, items);
        binder.setCancelItem(new MenuItemBeen(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * Sort menu built from the saved sort settings. It holds three sortable checkable entries
     * (time, name, size), followed by a plain multi-select entry. The saved sort and its type and
     * order must be non-null, because switching on a null enum throws.
     */
    public BottomSlidingNewDialog createSortDialog() {
        BaseItemSort savedSort = SettingProvider.getSavedSort(context);
        ViewHolderBinder binder = createBinder();
        List<MenuItemBeen> items = new ArrayList<>();
        CheckableMenuItemBean itemToTime = new CheckableMenuItemBean(getString(R.string.file_sort_by_time)).setSortable(true).setGravity(Gravity.CENTER);
        CheckableMenuItemBean itemToName = new CheckableMenuItemBean(getString(R.string.file_sort_by_name)).setSortable(true).setGravity(Gravity.CENTER);
        CheckableMenuItemBean itemToSize = new CheckableMenuItemBean(getString(R.string.file_sort_by_size)).setSortable(true).setGravity(Gravity.CENTER);
        // Exactly one sort entry is checked, chosen by the saved type; any other type falls back
        // to time. Example: a saved type of name with order asc checks only the name entry, and
        // the next switch sets asc on all three entries.
        switch (savedSort.type) {
            case time:
                itemToTime.setChecked(true);
                itemToName.setChecked(false);
                itemToSize.setChecked(false);
                break;
            case name:
                itemToTime.setChecked(false);
                itemToName.setChecked(true);
                itemToSize.setChecked(false);
                break;
            case size:
                itemToTime.setChecked(false);
                itemToName.setChecked(false);
                itemToSize.setChecked(true);
                break;
            default:
                itemToTime.setChecked(true);
                itemToName.setChecked(false);
                itemToSize.setChecked(false);
                break;
        }
        // Every entry gets the saved order, not just the checked one, so switching the sort field
        // keeps the direction. Any order other than asc or desc becomes desc.
        switch (savedSort.order) {
            case desc:
                itemToTime.setOrder(Order.desc);
                itemToName.setOrder(Order.desc);
                itemToSize.setOrder(Order.desc);
                break;
            case asc:
                itemToTime.setOrder(Order.asc);
                itemToName.setOrder(Order.asc);
                itemToSize.setOrder(Order.asc);
                break;
            default:
                itemToTime.setOrder(Order.desc);
                itemToName.setOrder(Order.desc);
                itemToSize.setOrder(Order.desc);
                break;
        }
        items.add(itemToTime);
        items.add(itemToName);
        items.add(itemToSize);
        // This entry is not checkable, so it takes no part in the checked state or order set
        // above.
        items.add(new MenuItemBeen(getString(R.string.multiple_select)).setGravity(Gravity.CENTER));
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBeen(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * create delete link dialog
     */
    public BottomSlidingNewDialog createDeleteLinkDialog() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBeen> items = new ArrayList<>();
        items.add(new MenuItemBeen(getString(R.string.delete_link)).setGravity(Gravity.CENTER));
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBeen(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }
}
