/*
 * Static helpers that build Intents, pack each screen's arguments into extras under fixed string
 * keys, start the target activity (often for a result under a fixed numeric request code) and then
 * apply an enter animation. Callers pass an Activity, a support Fragment, a plain Context or a
 * BasePageInterface, and that choice decides who receives onActivityResult and which task flags
 * are needed. The helpers keep no state of their own. The receiving screens read back the same
 * keys, so a key or request code changed here must change there too. handleExternalIntent is the
 * one entry with real branching: it turns shared or viewed files into an upload, and otherwise
 * routeStartPage picks the demo guide or the main screen.
 */
package com.cybezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.update.NewVersionDialog;
import com.cybezo.baseutils.update.TwoStepVerifyActivity;
import com.cybezo.collab.CollabMessageListActivity;
import com.cybezo.collab.CollaberDetailActivity;
import com.cybezo.collab.CollaberRolesInfoActivity;
import com.cybezo.collab.invite.CountryCodeSelectActivity;
import com.cybezo.collab.invite.InviterInsideCollaberActivity;
import com.cybezo.collab.invite.InviterOutsideCollabActivity;
import com.cybezo.comments.file.FileCommentListActivity;
import com.cybezo.contacts.HomeContactActivity;
import com.cybezo.contacts.addcontact.AllColleagueSelectManageActivity;
import com.cybezo.contacts.addcontact.CommentAtSelectActivity;
import com.cybezo.contacts.addcontact.ReviewAtSelectActivity;
import com.cybezo.contacts.admin.ContactManagerDetail;
import com.cybezo.contacts.detail.ContactDetailActivity;
import com.cybezo.contacts.detail.GroupMemberListActivityV2;
import com.cybezo.department.organization.ContactDepartmentListActivityV2;
import com.cybezo.folderlist.RenameFileActivity;
import com.cybezo.folderlist.browser.ShareFolderBrowserActivity;
import com.cybezo.folderlist.browser.SimpleFolderBrowserActivity;
import com.cybezo.folderlist.filemenubar.business.ImageSaveToPhoto;
import com.cybezo.folderlist.folderpage.feed.ItemFeedListActivity;
import com.cybezo.folderlist.originversion.FileHistoryVersionActivity;
import com.cybezo.folderlist.property.ItemPropertyActivity;
import com.cybezo.folderlist.recentlist.RecentUseActivity;
import com.cybezo.folderlist.tag.TagListActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.getui.DemoRegisterDialog;
import com.cybezo.imagechoose.UserIconSelectActivity;
import com.cybezo.login.DemoUserGuid;
import com.cybezo.login.EnvSelectActivity;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.login.WebPageLoadActivity;
import com.cybezo.model.Collaber;
import com.cybezo.model.DataTypes;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.UpdateResponse;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.JSONItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.preview.CommentMessageBrowserActivity;
import com.cybezo.preview.OfflineTabBrowserActivity;
import com.cybezo.preview.PreviewBrowserActivity;
import com.cybezo.preview.SimpleBrowserActivity;
import com.cybezo.register.UserInviterCreateActivity;
import com.cybezo.register.UserInviterSendActivity;
import com.cybezo.review.EditReviewActivity;
import com.cybezo.review.RequestReviewActivity;
import com.cybezo.review.RequestReviewFileList;
import com.cybezo.review.ReviewCommentListActivity;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.security.lock.LockAutoTimeChooseActivity;
import com.cybezo.security.lock.LockModeChooseActivity;
import com.cybezo.security.lock.LockSetNumberPwdActivity;
import com.cybezo.security.lock.LockSetPatternPwdActivity;
import com.cybezo.security.lock.LockSettingActivity;
import com.cybezo.security.realname.RealNameActivity;
import com.cybezo.settings.ClearCacheActivity;
import com.cybezo.settings.MyUserDetailActivity;
import com.cybezo.settings.SettingActivity;
import com.cybezo.settings.SettingLanguageActivity;
import com.cybezo.settings.about.AboutActivity;
import com.cybezo.settings.feedback.FeedBackActivity;
import com.cybezo.share.SendShareContactActivity;
import com.cybezo.share.ShareInfoActivity;
import com.cybezo.share.ShareLinkListActivity;
import com.cybezo.share.SharePermissionsSettingActivity;
import com.cybezo.share.ShareTaskActivity;
import com.cybezo.transfer.TransportListActivity;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadParams;
import com.cybezo.upload.UploadType;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.workbench.message.follow.FollowMessageListActivity;

import java.io.Serializable;
import java.util.ArrayList;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK;
import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
import static android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP;

/**
 * Holds only static methods and no fields. Request codes are plain literals, and several are
 * reused across different targets: 6 for the file browsers, 3 for the pickers, 7 for the profile
 * edits, 30 for both password screens, 39 for share links and country codes, and 25 for
 * departments and contact management. A result handler matching one of these codes may receive
 * results from any of its screens.
 */
public class CybezoRedirector {
    //使用邀请链接
    public static void openUserInviterCreate(Activity activity) {
        Intent intent = new Intent(activity, UserInviterCreateActivity.class);
        activity.startActivity(intent);
    }

    /**
     * FileID and showItemInfo go into a Bundle that is merged into the extras. Request code 32 is
     * also used by openFileCommentsForMessage, which opens the same screen keyed by a message
     * instead of a file id.
     */
    public static void openFileCommentList(Activity activity, long fileId, boolean showItemInfo) {
        Intent intent = new Intent(activity, FileCommentListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("FileID", fileId);
        bundle.putBoolean("showItemInfo", showItemInfo);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 32);
        CybezoAnimationUtils.slideInFromBottom(activity);
    }

    /**
     * Always gets the slide animation, since isTask is passed as false.
     */
    public static void openUserLoginWithIntent(Activity activity, Intent getIntent) {
        openUserLoginPage(activity, getIntent, false);
    }

    /**
     * Starts the login screen in a new task, clearing activities above an existing login instance.
     * It carries over what an incoming share or view intent held, namely the stream extras, the
     * data URI and the action, so the login screen can still act on them. isTask picks a fade when
     * true and the app's slide-in-from-right otherwise.
     */
    static void openUserLoginPage(Activity activity, Intent getIntent, boolean isTask) {
        Intent intent = new Intent(activity, UserLoginActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP);
        if (getIntent != null) {
            // A SEND_MULTIPLE intent copies the stream as a list, and any other action with a
            // stream copies a single Parcelable. Example: ACTION_SEND with one Uri takes the else
            // branch and is copied as one Parcelable.
            if (getIntent.hasExtra(Intent.EXTRA_STREAM) && Intent.ACTION_SEND_MULTIPLE.equals(getIntent.getAction()))
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, getIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
            else if (getIntent.hasExtra(Intent.EXTRA_STREAM))
                intent.putExtra(Intent.EXTRA_STREAM, (Parcelable) getIntent.getParcelableExtra(Intent.EXTRA_STREAM));
            // Data and action are copied separately, so an intent that has only one of them still
            // passes that one on.
            if (getIntent.getData() != null)
                intent.setData(getIntent.getData());
            if (getIntent.getAction() != null)
                intent.setAction(getIntent.getAction());
        }
        activity.startActivity(intent);
        if (isTask)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        else
            activity.overridePendingTransition(com.cybezo.pousheng.R.anim.slide_right_in, com.cybezo.pousheng.R.anim.slide_left_out);
    }


    /**
     * The browser reads the location and the link back under these same keys; the screen slides in
     * from the right.
     */
    public static void openShareFolderBrowser(Activity activity, SpaceLocation spaceLocation, DataTypes.SharedLink sharedLink) {
        Intent intent = new Intent(activity, ShareFolderBrowserActivity.class);
        intent.putExtra("spaceLocation", spaceLocation);
        intent.putExtra("SharedLink", sharedLink);
        activity.startActivity(intent);
        CybezoAnimationUtils.slideInFromRight(activity);
    }

    /**
     * The parameter named fragment is an Activity here. The role comes from the selected
     * collaber's final_role rather than from a separate argument, and need_update_role_on_back is
     * set true only by this helper. The result arrives under request code 15, whereas the other
     * role launches use 16.
     */
    public static void openCollaberRolesInfo(Activity fragment, Collaber selected, BaseItem currentFolder, Collaber targetOrLast, boolean isGroupCollab) {
        Intent intent = new Intent(fragment, CollaberRolesInfoActivity.class);
        intent.putExtra("collaber_roles", selected.final_role);
        intent.putExtra("need_update_role_on_back", true);
        intent.putExtra("ItemInfo", currentFolder);
        intent.putExtra("collaber_info", selected);
        intent.putExtra("is_outside", isGroupCollab);
        intent.putExtra("collaber_current", targetOrLast);
        fragment.startActivityForResult(intent, 15);
    }

    /**
     * Plain start with no result and no animation; the list goes under ItemLists, the key the
     * review screens share.
     */
    public static void openRequestReviewFileList(Activity fragment, DataTypes.BaseItems baseItems) {
        Intent intent = new Intent(fragment, RequestReviewFileList.class);
        intent.putExtra("ItemLists", baseItems);
        fragment.startActivity(intent);
    }

    /**
     * ItemInfo holds the item converted from the version, while FileOriginVersion keeps the
     * version itself, so the browser has both an item to show and the version it came from.
     * Request code 6 is shared with the other file browsers.
     */
    public static void openFileVersionBrowser(Activity activity, DataTypes.FileVersion fileVersion) {
        Intent intent = new Intent(activity, SimpleBrowserActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("ItemInfo", fileVersion.convertItem());
        data.putSerializable("FileOriginVersion", fileVersion);
        data.putBoolean("getFormLibrary", false);
        intent.putExtras(data);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * The company name is read from the stored contact at launch time and sent under the key
     * complay_name. This variant omits timeSelected, so the target finds that extra absent.
     */
    public static void openInviterSend(Activity activity, DataTypes.InviteLinkResponse inviteLinkResponse) {
        Intent intent = new Intent(activity, UserInviterSendActivity.class);
        intent.putExtra("invite_link", inviteLinkResponse);
        intent.putExtra("complay_name", SettingProvider.getContact(activity).getCompany_name());
        activity.startActivity(intent);
    }

    /**
     * Same extras as openInviterSend, plus the chosen link lifetime under timeSelected.
     */
    public static void openInviterSendWithTime(Activity activity, DataTypes.InviteLinkResponse inviteLinkResponse, String linkActiveTime) {
        Intent intent = new Intent(activity, UserInviterSendActivity.class);
        intent.putExtra("invite_link", inviteLinkResponse);
        intent.putExtra("timeSelected", linkActiveTime);
        intent.putExtra("complay_name", SettingProvider.getContact(activity).getCompany_name());
        activity.startActivity(intent);
    }

    /**
     * Delegates with isGroupCollab false, so is_outside is sent as false.
     */
    public static void openCollaberRoles(Activity activity, CollaberRole collaberRoleType, Collaber collaberInfo_nullable) {
        openCollaberRolesWithOutside(activity, collaberRoleType, collaberInfo_nullable, false);
    }

    /**
     * The role is sent as its enum constant's name string. The collaber may be null, in which case
     * it is stored as a null extra. The result comes back under request code 16.
     */
    public static void openCollaberRolesWithOutside(Activity activity, CollaberRole collaberRoleType, Collaber collaberInfo_nullable, boolean isGroupCollab) {
        Intent intent = new Intent(activity, CollaberRolesInfoActivity.class);
        intent.putExtra("collaber_roles", collaberRoleType.name());
        intent.putExtra("collaber_current", collaberInfo_nullable);
        intent.putExtra("is_outside", isGroupCollab);
        activity.startActivityForResult(intent, 16);
    }

    /**
     * Implicit intent by action string: the platform resolves it to whichever activity declares
     * that action, and throws ActivityNotFoundException if none does.
     */
    public static void openDepartmentMemberSearch(Activity activity, Department department) {
        Intent intent = new Intent("fangcloud.action.search.department.member");
        intent.putExtra("department", department);
        activity.startActivity(intent);
        CybezoAnimationUtils.slideInFromBottom(activity);
    }

    /**
     * The class is set after the extras; the order does not matter, because setClass only fixes
     * the target component. showAll travels as need_search. Request code 25 is also used by
     * openContactManager.
     */
    public static void openDepartmentList(Activity activity, Department department, boolean showAll) {
        Intent intent = new Intent();
        intent.putExtra("department", department);
        intent.putExtra("need_search", showAll);
        intent.setClass(activity, ContactDepartmentListActivityV2.class);
        activity.startActivityForResult(intent, 25);
    }

    /**
     * Passes hideAnim as false, which gives the slide from the right.
     */
    public static void openShareLinkList(Activity activity, BaseItem item) {
        openShareLinkListAnimated(activity, item, false);
    }

    /**
     * Action-based launch like the department search, carrying the folder and the current
     * collaber.
     */
    public static void openFolderCollaberSearch(Activity activity, BaseItem folderItem, Collaber collaberCurrent) {
        Intent intent = new Intent("fangcloud.action.search.folder.collaber");
        intent.putExtra("ItemInfo", folderItem);
        intent.putExtra("collaber_current", collaberCurrent);
        activity.startActivity(intent);
        CybezoAnimationUtils.slideInFromBottom(activity);
    }

    /**
     * 发送文件到联系人
     */
    public static void openSendShareContact(Activity activity, BaseItem fileItem, DataTypes.SharedLink fileShareLink) {
        // The result returns under request code 9, and the screen slides in from the bottom.
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", fileItem);
        bundle.putSerializable("SharedLink", fileShareLink);
        Intent intent = new Intent(activity, SendShareContactActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 9);
        CybezoAnimationUtils.slideInFromBottom(activity);
    }

    /**
     * inLibrary only picks the activity class: PreviewBrowserActivity when true,
     * SimpleBrowserActivity otherwise. getFormLibrary is sent as false in both cases.
     */
    public static void openItemBrowser(Activity activity, BaseItem item, ArrayList<FileItem> items, boolean inLibrary) {
        Bundle bundle = new Bundle();
        Intent intent;
        if (inLibrary) {
            intent = new Intent(activity, PreviewBrowserActivity.class);
        } else {
            intent = new Intent(activity, SimpleBrowserActivity.class);
        }
        bundle.putSerializable("ItemInfo", item);
        // The list is added only when it is non-null and non-empty, so a browser given an empty
        // list sees no ItemLists at all. Example: items of size 0 leaves only ItemInfo and
        // getFormLibrary.
        if (items != null && items.size() > 0)
            bundle.putSerializable("ItemLists", items);
        bundle.putBoolean("getFormLibrary", false);
        intent.putExtras(bundle);
        // Request code 33 is used only by this helper.
        activity.startActivityForResult(intent, 33);
    }

    /**
     * hideAnim true sends slide_from_bottom true and slides in from the bottom. False sends false
     * and slides in from the right, so the extra always matches the animation actually used.
     * Request code 39 is also used by the country code picker.
     */
    public static void openShareLinkListAnimated(Activity activity, BaseItem item, boolean hideAnim) {
        Intent intent = new Intent(activity, ShareLinkListActivity.class);
        intent.putExtra("ItemInfo", item);
        intent.putExtra("slide_from_bottom", hideAnim);
        activity.startActivityForResult(intent, 39);
        if (hideAnim)
            CybezoAnimationUtils.slideInFromBottom(activity);
        else
            CybezoAnimationUtils.slideInFromRight(activity);
    }

    /**
     * showGotoButton travels under fromPreview. Launches from the workbench get no extra
     * animation; all others slide in from the bottom.
     */
    public static void openItemFeedList(Activity activity, BaseItem item, boolean showGotoButton, boolean fromWorkbench) {
        Intent intent = new Intent(activity, ItemFeedListActivity.class);
        intent.putExtra("ItemInfo", item);
        intent.putExtra("fromPreview", showGotoButton);
        intent.putExtra("fromWorkbench", fromWorkbench);
        activity.startActivity(intent);
        if (!fromWorkbench)
            CybezoAnimationUtils.slideInFromBottom(activity);
    }

    /**
     * The version key is stored as a Serializable String, which Bundle.getString can still read
     * back.
     */
    public static void openFileHistoryVersion(Activity activity, FileItem item, String key) {
        Intent intent = new Intent(activity, FileHistoryVersionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", item);
        bundle.putSerializable("file_version_key", key);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        CybezoAnimationUtils.slideInFromBottom(activity);
    }

    /**
     * path carries the folder chain for the file. Request code 6, as with the other browsers.
     */
    public static void openCommentMessageBrowser(Activity activity, FileItem item, ArrayList<FolderItem> path) {
        Intent intent = new Intent(activity, CommentMessageBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", item);
        bundle.putBoolean("getFormLibrary", false);
        bundle.putSerializable("path", path);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * Unlike openItemBrowser, ItemLists is always set, even when items is null or empty. The
     * review id rides along under review_id.
     */
    public static void openReviewFileBrowser(Activity activity, FileItem item, ArrayList<FileItem> items, long reviewId) {
        Intent intent = new Intent(activity, SimpleBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", item);
        bundle.putSerializable("ItemLists", items);
        bundle.putLong("review_id", reviewId);
        bundle.putBoolean("getFormLibrary", false);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * inLibrary true sends getFormLibrary true and no ItemLists; false sends the list. folder_type
     * is put on the Intent directly and the Bundle is merged afterwards, so both end up in the
     * same extras. Example: inLibrary false with 4 items gives ItemInfo, getFormLibrary false, an
     * ItemLists of 4 and folder_type.
     */
    public static void openPreviewBrowser(Activity activity, FileItem item, boolean inLibrary, ArrayList<FileItem> items, String path) {
        Intent intent = new Intent(activity, PreviewBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", item);
        bundle.putBoolean("getFormLibrary", inLibrary);
        if (!inLibrary)
            bundle.putSerializable("ItemLists", items);
        intent.putExtra("folder_type", path);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * Plain start with no result code; the message is the only argument.
     */
    public static void openReviewComments(Activity activity, Message message) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        Intent intent = new Intent(activity, ReviewCommentListActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * show_child is stored through putSerializable as a boxed Boolean, which Bundle.getBoolean
     * still reads back.
     */
    public static void openCollabMessageList(Activity activity, Message message, boolean show_child) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        bundle.putSerializable("message_only_current_child", show_child);
        Intent intent = new Intent(activity, CollabMessageListActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * folderId goes under FolderID; openUserDetail passes -1 for it.
     */
    public static void openContactDetail(Activity activity, Contact contact, long folderId) {
        Intent intent = new Intent(activity, ContactDetailActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("FolderID", folderId);
        activity.startActivity(intent);
    }

    /**
     * isGroupCollab travels under is_from_collab.
     */
    public static void openGroupMembers(Activity activity, Group group, boolean isGroupCollab) {
        Intent intent = new Intent(activity, GroupMemberListActivityV2.class);
        intent.putExtra("groupinfo", group);
        intent.putExtra("is_from_collab", isGroupCollab);
        activity.startActivity(intent);
    }

    /**
     * Dispatches on the runtime type. A Contact opens its detail with folder id -1, and a Group
     * opens its member list with isGroupCollab false. Any other user type starts nothing.
     */
    public static void openUserDetail(Activity activity, User user) {
        if (user instanceof Contact)
            openContactDetail(activity, (Contact) user, -1);
        else if (user instanceof Group)
            openGroupMembers(activity, (Group) user, false);
        else if (user instanceof Department) {
        }
    }

    /**
     * Rewraps the selected files as a BaseItems: each FileItem is copied into a new JSONItem
     * through updateItem, and children_count is set to the list size. Example: 3 selected files
     * give children_count 3 and three JSONItems in the same order. An empty list still launches,
     * with a count of 0.
     */
    public static void openRequestReview(Activity activity, ArrayList<FileItem> selected) {
        Intent intent = new Intent(activity, RequestReviewActivity.class);
        Bundle bundle = new Bundle();
        DataTypes.BaseItems returnItems = new DataTypes.BaseItems();
        returnItems.children_count = selected.size();
        returnItems.items = new ArrayList<>();
        for (FileItem item : selected) {
            JSONItem jsonItem = new JSONItem();
            jsonItem.updateItem(item);
            returnItems.items.add(jsonItem);
        }
        bundle.putSerializable("ItemLists", returnItems);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        CybezoAnimationUtils.slideInFromBottom(activity);
    }

    /**
     * SINGLE_TOP with REORDER_TO_FRONT brings an existing instance in this task to the front
     * instead of stacking a second one. In that case the new isIn24Use value reaches that instance
     * through onNewIntent rather than onCreate.
     */
    public static void openTwoStepVerify(Activity activity, boolean twoStepVerifyIn24Hours) {
        Intent intent = new Intent(activity, TwoStepVerifyActivity.class);
        intent.putExtra("isIn24Use", twoStepVerifyIn24Hours);
        intent.setFlags(FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Goes through openMainWithItems, so it gets CLEAR_TOP and NEW_TASK and no item list.
     */
    public static void openMain(Context context) {
        openMainWithItems(context, (ArrayList<BaseItem>) null);
    }

    /**
     * Sets no task flags, unlike openMain, so callers need an Activity context. The location and
     * the load_from_path flag are added together, and only when a location is given.
     */
    public static void openMainAtLocation(Context context, SpaceLocation spaceLocation) {
        Intent intent = new Intent(context, MainActivity.class);
        if (spaceLocation != null) {
            intent.putExtra("spaceLocation", spaceLocation);
            intent.putExtra("load_from_path", true);
        }
        context.startActivity(intent);
    }

    /**
     * The initial section is added only when non-empty; null or an empty string leaves the extra
     * out.
     */
    public static void openSimpleFolderBrowser(Context context, SpaceLocation spaceLocation, String initSection) {
        Intent intent = new Intent(context, SimpleFolderBrowserActivity.class);
        intent.putExtra("spaceLocation", spaceLocation);
        if (!TextUtils.isEmpty(initSection)) {
            intent.putExtra("folder_detail_default_type", initSection);
        }
        context.startActivity(intent);
    }

    /**
     * NEW_TASK lets any Context start the dialog, and CLEAR_TOP finishes activities above an
     * existing instance in that task. canBeCanceled is not sent here;
     * openNewVersionDialogCancelable is the variant that sets it.
     */
    public static void openNewVersionDialog(Context context, UpdateResponse updateResponse) {
        Intent intent = new Intent(context, NewVersionDialog.class);
        intent.putExtra("updateResponse", updateResponse);
        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openNewVersionDialogCancelable(Context context, UpdateResponse updateResponse, boolean
            canBeCanceled) {
        Intent intent = new Intent(context, NewVersionDialog.class);
        intent.putExtra("updateResponse", updateResponse);
        intent.putExtra("canBeCanceled", canBeCanceled);
        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Items are added only when the list is non-null, so an empty list is still sent. CLEAR_TOP
     * returns to an existing main screen and drops whatever sits above it.
     */
    public static void openMainWithItems(Context context, ArrayList<BaseItem> baseItems) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
        if (baseItems != null) {
            intent.putExtra("ItemLists", baseItems);
        }
        context.startActivity(intent);
    }

    /**
     * Started from the fragment's host activity, so no result reaches the fragment. The fragment
     * must be attached, or getActivity() returns null.
     */
    public static void openHomeContacts(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), HomeContactActivity.class);
        fragment.getActivity().startActivity(intent);
    }

    /**
     * Started through the fragment, so its onActivityResult receives request code 3, the code also
     * used by the comment and colleague pickers.
     */
    public static void openReviewAtSelect(Fragment fragment, long reviewId) {
        Intent intent = new Intent(fragment.getActivity(), ReviewAtSelectActivity.class);
        intent.putExtra("review_id", reviewId);
        fragment.startActivityForResult(intent, 3);
        CybezoAnimationUtils.slideInFromBottom(fragment.getActivity());
    }

    /**
     * Result code 8; the review info rides as a Serializable beside the id.
     */
    public static void openEditReview(Fragment fragment, long reviewId, DataTypes.ReviewInfoBundle reviewInfo) {
        Intent intent = new Intent(fragment.getActivity(), EditReviewActivity.class);
        Bundle data = new Bundle();
        data.putLong("review_id", reviewId);
        data.putSerializable("review_info", reviewInfo);
        intent.putExtras(data);
        fragment.startActivityForResult(intent, 8);
    }

    /**
     * Result code 41 goes to the fragment; isGroupCollab is sent as is_outside, as in the role
     * screens.
     */
    public static void openCollaberDetail(Fragment fragment, Collaber collaber, Collaber current, BaseItem
            currentItem, boolean isGroupCollab) {
        Intent intent = new Intent(fragment.getActivity(), CollaberDetailActivity.class);
        intent.putExtra("collaber_info", collaber);
        intent.putExtra("ItemInfo", currentItem);
        intent.putExtra("collaber_current", current);
        intent.putExtra("is_outside", isGroupCollab);
        fragment.startActivityForResult(intent, 41);
    }

    /**
     * Fragment twin of openCollaberRolesWithOutside: it sends the same extras and uses request
     * code 16, but the result goes to the fragment.
     */
    public static void openCollaberRolesFromFragment(Fragment fragment, CollaberRole collaberRoleType,
                                                     Collaber collaberInfo_nullable, boolean isGroupCollab) {
        Intent intent = new Intent(fragment.getActivity(), CollaberRolesInfoActivity.class);
        intent.putExtra("collaber_roles", collaberRoleType.name());
        intent.putExtra("collaber_current", collaberInfo_nullable);
        intent.putExtra("is_outside", isGroupCollab);
        fragment.startActivityForResult(intent, 16);
    }

    /**
     * Launches whether or not collab info is given. With info, both the info and its owner from
     * getCollaberOwner are added. Result code 18.
     */
    public static void openOutsideCollabInviter(Fragment fragment, BaseItem item, FolderCollaber collabInfo) {
        Intent intent = new Intent(fragment.getActivity(), InviterOutsideCollabActivity.class);
        intent.putExtra("ItemInfo", item);
        if (collabInfo != null) {
            intent.putExtra("item_collab_info", collabInfo);
            intent.putExtra("collaber_owner", collabInfo.getCollaberOwner());
        }
        fragment.startActivityForResult(intent, 18);
        CybezoAnimationUtils.slideInFromBottom(fragment.getActivity());
    }

    /**
     * The file goes under the key item, not ItemInfo.
     */
    public static void openCommentAtSelect(Fragment fragment, FileItem item) {
        Intent intent = new Intent(fragment.getActivity(), CommentAtSelectActivity.class);
        intent.putExtra("item", item);
        fragment.startActivityForResult(intent, 3);
        CybezoAnimationUtils.slideInFromBottom(fragment.getActivity());
    }

    /**
     * Request code 25, shared with openDepartmentList.
     */
    public static void openContactManager(Fragment fragment, Contact contact) {
        Intent intent = new Intent(fragment.getActivity(), ContactManagerDetail.class);
        intent.putExtra("contact", contact);
        fragment.startActivityForResult(intent, 25);
    }

    /**
     * forResult picks request code 7 or a plain start; code 7 is shared with the phone and email
     * edit pages.
     */
    public static void openMyUserDetail(Fragment fragment, Contact userInfo, boolean forResult) {
        Intent intent = new Intent(fragment.getActivity(), MyUserDetailActivity.class);
        intent.putExtra("user", userInfo);
        if (forResult)
            fragment.startActivityForResult(intent, 7);
        else
            fragment.startActivity(intent);
    }

    /**
     * WebPageLoadActivity serves several pages chosen by to_page: edit_phone here, and edit_email,
     * login and register in the other helpers of this class.
     */
    public static void openEditPhone(Fragment fragment, UserInfo userInfo) {
        Intent intent = new Intent(fragment.getActivity(), WebPageLoadActivity.class);
        intent.putExtra("to_page", "edit_phone");
        intent.putExtra("user", userInfo);
        fragment.startActivityForResult(intent, 7);
    }

    /**
     * The intent is built from getContext() while the animation uses getActivity(); both come from
     * the same attached host. showGroup travels as colleague_only. The target class is sent by
     * name, together with its params, only when a target is given, so a null targetActivity also
     * drops targetParams.
     */
    public static void openColleagueSelect(Fragment fragment, ArrayList<Serializable> selected, ArrayList<Serializable> disabledContact,
                                           boolean showGroup, Class<? extends Activity> targetActivity, Bundle targetParams) {
        Intent intent = new Intent(fragment.getContext(), AllColleagueSelectManageActivity.class);
        intent.putExtra("selected_list", selected);
        intent.putExtra("disable_list", disabledContact);
        intent.putExtra("colleague_only", showGroup);
        if (targetActivity != null) {
            intent.putExtra("target_activity_name", targetActivity.getName());
            intent.putExtra("target_activity_params", targetParams);
        }
        fragment.startActivityForResult(intent, 3);
        CybezoAnimationUtils.slideInFromBottom(fragment.getActivity());
    }

    /**
     * Request code 2 when a result is wanted.
     */
    public static void openTransportList(Fragment fragment, boolean forResult) {
        Intent intent = new Intent(fragment.getActivity(), TransportListActivity.class);
        if (forResult)
            fragment.startActivityForResult(intent, 2);
        else
            fragment.startActivity(intent);
    }

    /**
     * Turns an incoming view or share intent into an upload of its streams, or else opens the
     * start page. Only VIEW, SEND and SEND_MULTIPLE that yield a stream list lead to an upload. A
     * null intent, a null action, any other action, or a missing stream all end in routeStartPage.
     */
    public static void handleExternalIntent(BasePageInterface pageInterface, Intent intent) {
        Context context = pageInterface.getContext();
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            // The presenter is created before the stream checks, around the same page, and is used
            // only in the upload branch.
            FileUploadPresenter presenter = new FileUploadPresenter(pageInterface);

            //处理文件分享的情况
            if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action) ||
                    Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                // SEND carries one stream, the others a list. When the extra is absent, uris is
                // null and the method falls through to the start page without uploading.
                ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                // For SEND, a single Uri extra replaces whatever list was read. instanceof is
                // false for a missing extra, so uris then keeps its earlier value.
                if (Intent.ACTION_SEND.equals(action) && intent.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri) {
                    uris = new ArrayList<>();
                    uris.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
                }
                if (uris != null) {
                    ArrayList<UploadFileBeen> uploadFiles = new ArrayList<>();
                    // Each Uri is resolved to a file path by SystemHelper and wrapped one to one.
                    // Example: SEND_MULTIPLE with 3 streams gives 3 UploadFileBeen in the same
                    // order.
                    for (Uri uri : uris) {
                        uploadFiles.add(new UploadFileBeen(SystemHelper.getPathFromUri(context, uri)));
                    }
                    // The params are taken from the presenter, given the external_single type and
                    // the file list, then set back before confirm() is called. The type is
                    // external_single even when several files are sent.
                    UploadParams uploadParams = presenter.getParams();
                    uploadParams.setUploadType(UploadType.external_single).setFileSelected(uploadFiles);
                    presenter.setParams(uploadParams).confirm();
                    // Returning here skips routeStartPage, so a successful upload branch never
                    // also opens the start page from this method.
                    return;
                }
            }
        }
        routeStartPage(context);
    }

    /**
     * The location is optional and goes out only when non-null. The intent is started through the
     * page interface with a null second argument.
     */
    public static void openFileFolderSearch(BasePageInterface pageInterface, SpaceLocation spaceLocation) {
        Intent intent = new Intent("fangcloud.action.search.file_folder");
        if (spaceLocation != null) intent.putExtra("spaceLocation", spaceLocation);
        pageInterface.startActivity(intent, null);
        CybezoAnimationUtils.slideInFromBottom(pageInterface.getBaseActivity());
    }

    /**
     * Result code 38 goes back to the page.
     */
    public static void openRenameFile(BasePageInterface pageInterface, BaseItem item) {
        Intent intent = new Intent(pageInterface.getContext(), RenameFileActivity.class);
        intent.putExtra("ItemInfo", item);
        pageInterface.startActivityForResult(intent, 38);
        CybezoAnimationUtils.slideInFromBottom(pageInterface.getBaseActivity());
    }

    /**
     * Here folder_type sits inside the Bundle rather than on the Intent; either way it ends up in
     * the same extras.
     */
    public static void openOfflineTabBrowser(BasePageInterface pageInterface, FileItem item, String path) {
        Intent intent = new Intent(pageInterface.getContext(), OfflineTabBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", item);
        bundle.putBoolean("getFormLibrary", false);
        bundle.putString("folder_type", path);
        intent.putExtras(bundle);
        pageInterface.startActivityForResult(intent, 6);
    }

    /**
     * The filter is sent as its enum name string and left out when null.
     */
    public static void openMessageSearch(BasePageInterface pageInterface, MessageType filterMessageType) {
        Intent intent = new Intent("fangcloud.action.search.message");
        if (filterMessageType != null) {
            intent.putExtra("messageType", filterMessageType.name());
        }
        pageInterface.startActivity(intent, null);
        CybezoAnimationUtils.slideInFromBottom(pageInterface.getBaseActivity());
    }

    /**
     * The params object goes under the key ContactType.
     */
    public static void openColleagueSearch(BasePageInterface pageInterface, ContactSearchParams contactSearchParams) {
        Intent intent = new Intent("fangcloud.action.search.colleague");
        intent.putExtra("ContactType", contactSearchParams);
        pageInterface.startActivity(intent, null);
        CybezoAnimationUtils.slideInFromBottom(pageInterface.getBaseActivity());
    }

    public static void openClearCache(Activity activity) {
        Intent intent = new Intent(activity, ClearCacheActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Passes a null link, so hide_bottom_button is not set and the bottom slide is used.
     */
    public static void openShareTask(Activity activity, BaseItem baseItem) {
        openShareTaskWithLink(activity, baseItem, null);
    }

    /**
     * A given link adds SharedLink and hide_bottom_button true and slides in from the right.
     * Without a link, only the item is sent and the screen slides in from the bottom. Result code
     * 40.
     */
    public static void openShareTaskWithLink(Activity activity, BaseItem baseItem, DataTypes.SharedLink sharedLink) {
        Intent intent = new Intent(activity, ShareTaskActivity.class);
        intent.putExtra("ItemInfo", baseItem);
        if (sharedLink != null) {
            intent.putExtra("SharedLink", sharedLink);
            intent.putExtra("hide_bottom_button", true);
        }
        activity.startActivityForResult(intent, 40);
        if (sharedLink == null)
            CybezoAnimationUtils.slideInFromBottom(activity);
        else
            CybezoAnimationUtils.slideInFromRight(activity);
    }

    /**
     * Same extras as openPreviewBrowser, but it opens SimpleBrowserActivity.
     */
    public static void openSimpleBrowser(Activity activity, FileItem item, boolean inLibrary, ArrayList<FileItem> items, String path) {
        Intent intent = new Intent(activity, SimpleBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", item);
        bundle.putBoolean("getFormLibrary", inLibrary);
        if (!inLibrary)
            bundle.putSerializable("ItemLists", items);
        intent.putExtra("folder_type", path);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * Same screen and request code 32 as openFileCommentList, but keyed by message, without FileID
     * or showItemInfo, and with no animation.
     */
    public static void openFileCommentsForMessage(Activity activity, Message message) {
        Intent intent = new Intent(activity, FileCommentListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 32);
    }

    /**
     * NEW_TASK with CLEAR_TASK finishes every activity in the target task, so the main screen
     * starts as its only activity.
     */
    public static void openMainClearTop(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Request code 39, the same value openShareLinkListAnimated uses.
     */
    public static void openCountryCodeSelect(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), CountryCodeSelectActivity.class);
        fragment.startActivityForResult(intent, 39);
    }

    /**
     * The activity is started only when collab info is given; with null, nothing launches and no
     * animation runs. Result code 17.
     */
    public static void openInsideCollaberInviter(Fragment fragment, BaseItem item, FolderCollaber inviterInsideCollaberActivity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", item);
        if (inviterInsideCollaberActivity != null) {
            bundle.putSerializable("item_collab_info", inviterInsideCollaberActivity);
            bundle.putSerializable("collaber_owner", inviterInsideCollaberActivity
                    .getCollaberOwner());
            Intent intent = new Intent(fragment.getActivity(), InviterInsideCollaberActivity.class);
            intent.putExtras(bundle);
            fragment.startActivityForResult(intent, 17);
            CybezoAnimationUtils.slideInFromBottom(fragment.getActivity());
        }
    }

    /**
     * Same page as openEditPhone, but with to_page set to edit_email; result code 7.
     */
    public static void openEditEmail(Fragment fragment, UserInfo userInfo) {
        Intent intent = new Intent(fragment.getActivity(), WebPageLoadActivity.class);
        intent.putExtra("to_page", "edit_email");
        intent.putExtra("user", userInfo);
        fragment.startActivityForResult(intent, 7);
    }

    /**
     * Sends lock_mode_modify_password true with result code 31, whereas openLockModeChooseForSetup
     * sends false with a plain start.
     */
    public static void openLockModeChoose(Activity activity) {
        Intent intent = new Intent(activity, LockModeChooseActivity.class);
        intent.putExtra("lock_mode_modify_password", true);
        activity.startActivityForResult(intent, 31);
    }

    /**
     * Plain start with the item in a Bundle, followed by a bottom slide.
     */
    public static void openTagList(Activity activity, BaseItem item) {
        Intent intent = new Intent(activity, TagListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", item);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        CybezoAnimationUtils.slideInFromBottom(activity);
    }

    /**
     * Result code 11.
     */
    public static void openSharePermissions(Activity activity, BaseItem itemInfo, DataTypes.SharedLink
            sharedLink) {
        Intent intent = new Intent(activity, SharePermissionsSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", itemInfo);
        bundle.putSerializable("SharedLink", sharedLink);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 11);
    }

    public static void openShareInfo(Activity activity, Message message) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        Intent intent = new Intent(activity, ShareInfoActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Clears the whole task, so login becomes its only activity.
     */
    public static void openLoginClearTask(Context context) {
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Result code 35 goes to the fragment; the slide animation is set on the host activity.
     */
    public static void openRealName(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), RealNameActivity.class), 35);
        fragment.getActivity().overridePendingTransition(com.cybezo.pousheng.R.anim.slide_right_in, com.cybezo.pousheng.R.anim.slide_left_out);
    }

    /**
     * The number and pattern password screens share request code 30, so a result handler cannot
     * tell them apart by code.
     */
    public static void openLockSetNumberPwd(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LockSetNumberPwdActivity.class), 30);
    }

    /**
     * Uses fade in and fade out instead of a slide.
     */
    public static void openImageSaveToPhoto(Activity activity, BaseItem item) {
        Intent intent = new Intent(activity, ImageSaveToPhoto.class);
        intent.putExtra("ItemInfo", item);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void openFollowMessageList(Activity activity, Message message) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        Intent intent = new Intent(activity, FollowMessageListActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Sends to_page login; plain start with no flags.
     */
    public static void openLoginWebPage(Context context) {
        Intent intent = new Intent(context, WebPageLoadActivity.class);
        intent.putExtra("to_page", "login");
        context.startActivity(intent);
    }

    /**
     * The parameter named context is a Fragment; result code 1 returns to it.
     */
    public static void openUserIconSelect(Fragment context) {
        context.startActivityForResult(new Intent(context.getActivity(), UserIconSelectActivity.class), 1);
        CybezoAnimationUtils.slideInFromBottom(context.getActivity());
    }

    public static void openLockSetPatternPwd(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LockSetPatternPwdActivity.class), 30);
    }

    /**
     * The item goes under the key item, not ItemInfo.
     */
    public static void openItemProperty(Activity activity, BaseItem item) {
        Intent intent = new Intent(activity, ItemPropertyActivity.class);
        intent.putExtra("item", item);
        activity.startActivity(intent);
        CybezoAnimationUtils.slideInFromBottom(activity);
    }

    /**
     * Sends to_page register.
     */
    public static void openRegisterWebPage(Context context) {
        Intent intent = new Intent(context, WebPageLoadActivity.class);
        intent.putExtra("to_page", "register");
        context.startActivity(intent);
    }

    public static void openFeedBack(Activity activity) {
        activity.startActivity(new Intent(activity, FeedBackActivity.class));
    }

    public static void openEnvSelect(Context context) {
        context.startActivity(new Intent(context, EnvSelectActivity.class));
    }


    public static void openDemoUserGuide(Context context) {
        context.startActivity(new Intent(context, DemoUserGuid.class));
    }

    /**
     * CLEAR_TOP with NEW_TASK, the same flags as the version dialog.
     */
    public static void openAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sets NEW_TASK only, without CLEAR_TOP.
     */
    public static void openDemoRegisterDialog(Context context) {
        Intent intent = new Intent(context, DemoRegisterDialog.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openLanguageSettings(Context context) {
        context.startActivity(new Intent(context, SettingLanguageActivity.class));
    }

    public static void openLockSettings(Context context) {
        context.startActivity(new Intent(context, LockSettingActivity.class));
    }

    /**
     * Sends lock_mode_modify_password false and uses no result code.
     */
    public static void openLockModeChooseForSetup(Context context) {
        Intent intent = new Intent(context, LockModeChooseActivity.class);
        intent.putExtra("lock_mode_modify_password", false);
        context.startActivity(intent);
    }

    public static void openLockAutoTimeChoose(Context context) {
        context.startActivity(new Intent(context, LockAutoTimeChooseActivity.class));
    }

    public static void openRecentUse(Context context) {
        context.startActivity(new Intent(context, RecentUseActivity.class));
    }

    public static void openSettings(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * A demo user who is not yet marked by isGuidDemoUser goes to the demo guide; everyone else,
     * including non-demo users, goes to the main screen through openMain. Example: is_demo_user
     * true with isGuidDemoUser false opens the guide, and flipping either value opens the main
     * screen.
     */
    private static void routeStartPage(Context context) {
        if (SettingProvider.getContact(context).is_demo_user() && !SettingProvider.isGuidDemoUser(context)) {
            openDemoUserGuide(context);
        } else {
            openMain(context);
        }
    }
}
