/*
 * Routes user actions on the file and folder items of a list page to permission checks, dialogs,
 * redirects and a set of helper presenters. The actions are menu taps, create-menu choices,
 * sharing, deletion, preview and activity results. The constructor takes the hosting activity from
 * the page and builds its own subscribe and create presenters. It wires their callbacks to the
 * optional update listener, so the list can add or refresh items. Bookmark, offline, upload and
 * copy/move presenters exist only after their setters run. handleMenuAction and onActivityResult
 * first offer each event to those presenters in a fixed order, and handle it here only when none
 * claims it.
 */
package com.cybezo.folderlist.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.baseutils.SystemPermissionHelper;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.common.ItemMenuCreator;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.CreateType;
import com.cybezo.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.ToastType;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.folderlist.recentlist.processor.RecentListEventPresenter;
import com.cybezo.folderlist.subscribe.ISubscribeView;
import com.cybezo.folderlist.subscribe.SubscribePresenter;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.framework.fragmentstack.FragmentStackContext;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.user.UserInfo;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.pousheng.R;
import com.cybezo.preview.exportfile.FileDownloadActivity;
import com.cybezo.security.lock.LockManager;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.sort.Sort;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.taskpoll.JobExecutedCallback;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadParams;
import com.cybezo.upload.UploadType;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.renvanix.download.DownloadQueueManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the base presenter's page field and its helpers getText, getFormattedText,
 * getPageContext and getPage; menu actions are matched by comparing the tapped text with localized
 * string resources.
 */
public class ItemEventProcesser extends BaseEventPresenter {


    /**
     * Taken from the page once, at construction; handleMenuAction returns early if it is null.
     */
    private BaseActivity activity;
    /**
     * May be null; every callback checks it before pushing list changes.
     */
    IItemEventUpdate updateListener;
    /**
     * Obtained through getInstance with the activity; it runs the delete job in deleteItems.
     */
    ItemOperatorHelper operatorHelper;
    /**
     * These four stay null until their setters are called; the dispatch chains skip a null
     * presenter.
     */
    private BookMarkPresenter bookMarkPresenter;
    private CreateFolderPresenter createFolderPresenter;
    private FileUploadPresenter uploadPresenter;
    private ItemCopyMoveEventProcessor copyMoveProcessor;
    private OfflineEventPresenter offlinePresenter;
    private SubscribePresenter subscribePresenter;


    /**
     * Without a listener, creations, deletions and subscription changes still run, but the list is
     * not told about them.
     */
    public ItemEventProcesser(BasePageInterface pageInterface) {
        this(pageInterface, null);
    }

    public ItemEventProcesser(BasePageInterface pageInterface, IItemEventUpdate updateListener) {
        super(pageInterface);
        this.activity = pageInterface.getBaseActivity();
        operatorHelper = ItemOperatorHelper.getInstance(activity);
        this.updateListener = updateListener;

        // Subscription changes are posted to the UI thread before the listener refreshes the item,
        // so the listener can update views; nothing happens without a listener.
        subscribePresenter = new SubscribePresenter(pageInterface);
        subscribePresenter.setSubscribeView(new ISubscribeView() {
            @Override
            public void onSubscribeChanged(final BaseItem item, boolean isAdd) {
                if (ItemEventProcesser.this.updateListener != null) {
                    page.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ItemEventProcesser.this.updateListener.updateItems(item);
                        }
                    });

                }
            }
        });

        // A newly created file is added to the list and then opened through openFile with a null
        // database type; a new folder is only added.
        createFolderPresenter = new CreateFolderPresenter(pageInterface, new SimpleCreateItemInterface() {
            @Override
            public void onFileCreated(FileItem item, SpaceLocation parent, CreateType type) {
                if (ItemEventProcesser.this.updateListener != null) {
                    ItemEventProcesser.this.updateListener.addItems(item);
                }

                openFile(item, null);

            }

            @Override
            public void onFolderCreated(FolderItem folder, SpaceLocation parent) {
                if (ItemEventProcesser.this.updateListener != null) {
                    ItemEventProcesser.this.updateListener.addItems(folder);
                }
            }
        });

    }

    /**
     * Fills the message with the lock holder's name and login, so item.lock_user must be non-null
     * here.
     */
    public static void showFileLockedDialog(Context context, FragmentManager fm, BaseItem item) {

        SimpleDialogBuilder.builder()
                .setTitle(context.getString(R.string.operator_fault))
                .setContent(context.getString(R.string.exception_file_locked_with_locker, item.lock_user.getName(), item.lock_user.getLogin()))
                .setCancelText(context.getString(R.string.know))
                .build().show(fm, "file_locked_info");
    }

    /**
     * Shows the dialog and returns true when PermissionsManager.isUnrestricted reports true for
     * the given permissions; callers go ahead with the action only on false.
     */
    public static boolean showNoPermissionDialog(Context context, FragmentManager fm, Permissions[] permissions) {
        if (PermissionsManager.isUnrestricted(permissions)) {
            SimpleDialogBuilder.builder()
                    .setContent(context.getString(R.string.has_no_permission_or_has_been_deleted))
                    .setCancelText(context.getString(R.string.know))
                    .build()
                    .show(fm, "tops_no_permission");
            return true;
        }
        return false;
    }

    /**
     * Casts page to FragmentStackContext, so this match only works on pages that implement it; it
     * returns false for any other text, letting the caller keep matching.
     */
    private boolean openCollaborators(FolderItem item, String menuText) {
        if (activity.getString(R.string.check_collaboration_members).equals(menuText)) {
            FragmentRedirector.openFolderDetailWithType((FragmentStackContext) page, item, FolderDetailFragment.TAG.collab.name(), null, true);
            return true;
        }
        return false;
    }

    /**
     * Returns null for folders and other item kinds; the caller checks for null before using the
     * result.
     */
    private FileItem toFileItem(BaseItem item) {
        if (item instanceof FileItem) {
            return (FileItem) item;
        }
        return null;
    }


    /**
     * Tapping the same sort twice flips its order. For example, a saved sort of time/desc plus the
     * time menu gives time/asc, while a saved sort of name/desc plus the name menu gives name/asc,
     * the default. Any text that is neither time nor name falls to size.
     */
    public BaseItemSort toggleSortRule(MenuItemBeen menu) {

        // A null saved sort means nothing was stored yet, so each branch keeps its default order.
        BaseItemSort savedSort = SettingProvider.getSavedSort(getPageContext());
        BaseItemSort itemSort;

        if (menu.text.equals(getText(R.string.file_sort_by_time))) {
            itemSort = BaseItemSort.create(Sort.Type.time, Sort.Order.desc);
            if (savedSort != null && savedSort.type.equals(Sort.Type.time) && savedSort.order.equals(Sort.Order.desc)) {
                itemSort.order = Sort.Order.asc;
            }
        } else if (menu.text.equals(getText(R.string.file_sort_by_name))) {
            itemSort = BaseItemSort.create(Sort.Type.name, Sort.Order.asc);
            if (savedSort != null && savedSort.type.equals(Sort.Type.name) && savedSort.order.equals(Sort.Order.asc)) {
                itemSort.order = Sort.Order.desc;
            }

        } else {
            itemSort = BaseItemSort.create(Sort.Type.size, Sort.Order.asc);
            if (savedSort != null && savedSort.type.equals(Sort.Type.size) && savedSort.order.equals(Sort.Order.asc)) {
                itemSort.order = Sort.Order.desc;
            }
        }
        // Turns the chosen type and order into localized words for the confirmation toast, such as
        // the strings for name and asc.
        String typeStr = null, orderStr = null;
        switch (itemSort.type) {
            case time:
                typeStr = getText(R.string.time);
                break;
            case name:
                typeStr = getText(R.string.file_name);
                break;
            case size:
                typeStr = getText(R.string.size);
                break;
            default:
                typeStr = getText(R.string.time);
        }
        switch (itemSort.order) {
            case desc:
                orderStr = getText(R.string.desc);
                break;
            case asc:
                orderStr = getText(R.string.asc);
                break;
            default:
                orderStr = getText(R.string.desc);
                break;
        }

        activity.showToast(getFormattedText(R.string.reset_sort_rule, typeStr, orderStr), ToastType.info);

        // Saved after the toast, so the next call compares against this rule and can flip it
        // again.
        SettingProvider.saveSort(getPageContext(), itemSort);

        return itemSort;
    }


    /**
     * Users without share permission get no feedback; if sharing is disabled on the item, a toast
     * is shown instead of opening the share link list.
     */
    public void shareItem(Activity activity, BaseItem baseItem) {
        if (PermissionsManager.canShare(baseItem.parsePermissions())) {

            if (baseItem.is_share_disabled) {
                MessageBoxFactory.showToast(getPageContext(), "该文件(夹)禁止分享");
            } else {
                CybezoRedirector.openShareLinkListAnimated(activity, baseItem, true);
            }
        }
    }

    /**
     * Same checks as shareItem, but opens the share task from a FragmentActivity instead of the
     * animated link list.
     */
    public void shareItemFromFragment(FragmentActivity activity, BaseItem baseItem) {
        if (PermissionsManager.canShare(baseItem.parsePermissions())) {

            if (baseItem.is_share_disabled) {
                MessageBoxFactory.showToast(getPageContext(), "该文件(夹)禁止分享");
            } else {
                CybezoRedirector.openShareTask(activity, baseItem);

            }
        }
    }

    /**
     * 打开文件下载页面
     */
    public void openDownloadActivity(Activity activity, FileItem fileItem) {
        // The item travels as the "ItemInfo" extra, and overridePendingTransition(0, 0) turns off
        // the switch animation.
        Intent intent = new Intent();
        intent.setClass(activity, FileDownloadActivity.class);
        intent.putExtra("ItemInfo", fileItem);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);

    }

    /**
     * 发送评审
     */
    public void reviewItems(Activity activity, List<BaseItem> baseItems) {

        // Checks run in order, and the first failure shows its toast and stops: personal users,
        // then any folder in the list, then any file that cannot be downloaded.
        UserInfo me = SettingProvider.getContact(activity);
        if (me.isPersonal_user()) {
            MessageBoxFactory.showToast(activity, activity.getString(R.string.personal_user_cant_review));
            return;
        }

        if (PermissionsManager.containsFolder(baseItems)) {
            MessageBoxFactory.showToast(activity, activity.getString(R.string.folder_cant_review));
            return;
        }
        if (!PermissionsManager.allDownloadableFiles(baseItems)) {
            MessageBoxFactory.showToast(activity, activity.getString(R.string.operate_items_no_permission));
            return;
        }

        // Keeps only FileItem entries, because the review redirect takes a typed file list.
        ArrayList<FileItem> fileItems = new ArrayList<>();
        for (BaseItem item : baseItems) {
            if (item instanceof FileItem) fileItems.add((FileItem) item);
        }
        CybezoRedirector.openRequestReview(activity, fileItems);
    }


    /**
     * Returns silently on a null or empty list or when delete is not permitted; a toast is shown
     * only when something is locked. The toast text depends on whether one item or several were
     * selected.
     */
    public void deleteItems(final Context activity, final List<BaseItem> files) {
        if (files == null || files.size() <= 0 || !PermissionsManager.canDeleteItems(activity, files)) {
            return;
        }

        if (PermissionsManager.anyLocked(activity, files)) {
            MessageBoxFactory.showToast(activity, files.size() > 1 ? activity.getString(R.string.cant_delete_some_files_locked) : activity.getString(R.string.file_be_locked));
            return;
        }

        // The contact's trash period fills the sub-message that says how long deleted items are
        // kept.
        UserInfo info = SettingProvider.getContact(activity);

        SimpleDialogBuilder.builder()
                .setContent("你确定要将所选文件(夹)删除吗？")
                .setSubContent(activity.getString(R.string.file_move_trash_save_days, info.getTrash_period()))
                .setOkText(getText(R.string.delete))
                .setCancelText(getText(R.string.ask_next))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Dismisses on either button; only the positive button starts deletion.
                        dialog.dismiss();

                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // The helper gets a copy of the list, while the removal callback below
                            // uses the caller's original list.
                            operatorHelper.deleteItems(new ArrayList<BaseItem>(files), new JobExecutedCallback() {
                                @Override
                                public void onJobExecuted(JobDescription description) {
                                    // The list is updated only after a successful job and only
                                    // when a listener and page exist; the job callback is posted
                                    // to the UI thread.
                                    if (description.isSuccessed && updateListener != null && page != null) {
                                        page.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateListener.removeItems(files.toArray(new BaseItem[files.size()]));
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }).build()
                .show(getPage().getSupportFragmentManager(), "delete_files");
    }


    /**
     * 处理新创建的文件
     */
    public void handleCreatedFile(Bundle data) {
        AppDebug.logDebug("ItemEventProcesser", " ===========================>>>>>>>>>>> handleCreatedFile ");
        // Unlike the onFileCreated callback, this passes the database type from the item's
        // full_space when it opens the file.
        BaseItem newItem = createFolderPresenter.getCreatedItem(data);
        if (newItem != null && newItem instanceof FileItem) {
            FileItem fileItem = (FileItem) newItem;
            openFile(fileItem, fileItem.full_space.getDbType());

        }

    }


    /**
     * Despite its general name, this only opens rename, or shows the lock dialog when another user
     * holds the lock.
     */
    public void handleItemAction(FragmentActivity activity, BaseItem baseItem) {

        if (PermissionsManager.isLockedByOthers(activity, baseItem)) {
            showFileLockedDialog(getPageContext(), page.getSupportFragmentManager(), baseItem);
        } else {
            CybezoRedirector.openRenameFile(page, baseItem);
        }
    }

    public void setCopyMoveProcessor(ItemCopyMoveEventProcessor copyMoveProcessor) {
        this.copyMoveProcessor = copyMoveProcessor;
    }

    /**
     * Replaces the presenter built in the constructor, so the list-update callbacks wired there do
     * not apply to creations made through the new one.
     */
    public void setCreateFolderPresenter(CreateFolderPresenter createFolderPresenter) {
        this.createFolderPresenter = createFolderPresenter;
    }

    public void setOfflinePresenter(OfflineEventPresenter offlinePresenter) {
        this.offlinePresenter = offlinePresenter;
    }

    public void setSubscribePresenter(SubscribePresenter subscribePresenter) {
        this.subscribePresenter = subscribePresenter;
    }

    /**
     * Always starts folder creation in parent; isWork does not change the flow.
     */
    public void createFolder(SpaceLocation parent, boolean isWork) {

        createFolderPresenter.startCreate(parent, CreateType.newFolder);

    }

    /**
     * Checks for a foreign lock first, then wraps the single item in a list for deleteItems, which
     * checks locks again and asks for confirmation.
     */
    public void operateItem(BaseItem baseItem) {
        if (PermissionsManager.isLockedByOthers(getPageContext(), baseItem)) {
            showFileLockedDialog(page.getContext(), page.getSupportFragmentManager(), baseItem);
        } else {
            ArrayList<BaseItem> items = new ArrayList<>();
            items.add(baseItem);
            deleteItems(getPageContext(), items);
        }
    }


    /**
     * 显示item 菜单
     */
    public void showItemMenu(BaseItem item, MenuItemClickListener listener) {
        // isFolder decides the menu and the cast, so it must agree with the item's actual class or
        // the cast fails.
        ArrayList<MenuItemBeen> items = null;
        if (item.isFolder()) {
            items = ItemMenuCreator.createFolderMenu(getPageContext(), (FolderItem) item);
        } else {
            items = ItemMenuCreator.createFileMenu(getPageContext(), (FileItem) item);
        }

        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getPageContext()).createItemDialog(item, items);
        dialog.setOnMenuItemClickListener(listener);
        dialog.show(getPage().getBaseActivity(), "folder_file_operate_dialog");

    }


    public void openFile(FileItem fileItem, String fileDbType) {
        // Counts as local only if the file is in the cache and its row still exists in the local
        // file/folder store.
        boolean isLocalFile = CybezoFileCache.isFileCached(fileItem, CybezoFileCache.isPreviewable(fileItem)) && FileFolderService.getInstance(activity).getItem(fileItem.id) != null;
        openFilePreview(fileItem, fileDbType, isLocalFile, null);
    }


    public void openFilePreview(FileItem fileItem, String fileDbType, boolean isLocalFile, ArrayList<FileItem> previewBrowserFiles) {
        // The no-permission dialog takes priority; only when it is not shown is preview permission
        // checked, and a toast is shown if that fails.
        if (showNoPermissionDialog(getPageContext(), page.getSupportFragmentManager(), fileItem.parsePermissions()) == false) {

            if (PermissionsManager.canPreview(fileItem.parsePermissions())) {
                CybezoRedirector.openPreviewBrowser(activity, fileItem, isLocalFile, previewBrowserFiles, fileDbType);
                // Marks the file as recent only when the preview browser is actually opened.
                new RecentListEventPresenter(page).markAsRecent(fileItem);
            } else {
                MessageBoxFactory.showToast(activity, getText(R.string.no_permission_preview));
            }

        }
    }


    public void setUploadPresenter(FileUploadPresenter uploadPresenter) {
        this.uploadPresenter = uploadPresenter;
    }

    public void setBookMarkPresenter(BookMarkPresenter bookMarkPresenter) {
        this.bookMarkPresenter = bookMarkPresenter;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each presenter gets the result in turn, and the first one that returns true consumes it;
        // request codes 38 and 32 are handled here only if none does.
        if (this.createFolderPresenter != null && this.createFolderPresenter.onActivityResult(requestCode, resultCode, data)) {
            return true;
        }

        if (uploadPresenter != null && uploadPresenter.onActivityResult(requestCode, resultCode, data)) {
            return true;
        }

        if (copyMoveProcessor != null && this.copyMoveProcessor.onActivityResult(requestCode, resultCode, data)) {
            return true;
        }

        if (requestCode == 38 && resultCode == Activity.RESULT_OK) {
            // The returned item is sent to the listener as is, without a null check, unlike the
            // branch for code 32.
            BaseItem baseItem = (BaseItem) data.getSerializableExtra("ItemInfo");
            if (updateListener != null) updateListener.updateItems(baseItem);
            return true;
        }
        // Returns true for code 32 with RESULT_OK even when there is no listener or item, so the
        // result is still consumed.
        if (requestCode == 32 && resultCode == Activity.RESULT_OK) {
            if (updateListener != null) {
                FileItem fileItem = (FileItem) data.getSerializableExtra("ItemInfo");
                if (fileItem != null && updateListener != null) {
                    updateListener.updateItems(fileItem);
                }
            }
            return true;
        }


        return false;
    }


    public boolean handleCreateMenuSelection(SpaceLocation spaceLocation, String text) {
        if (getText(R.string.create_folder).equals(text)) {
            createFolder(spaceLocation, false);
        } else if (getText(R.string.photo).equals(text)) {
            // uploadPresenter is used here without a null check, so setUploadPresenter must be
            // called before the photo or upload-file choices can be handled.
            uploadPresenter.setParams(new UploadParams()
                    .setUploadType(UploadType.image)
                    .setSpaceLocation(spaceLocation)).confirm();
        } else if (getText(R.string.take_photo).equals(text)) {

            // Capture starts only once camera permission is granted; a denial ends the flow with
            // no message.
            SystemPermissionHelper.requestCameraPermission(activity, new SystemPermissionHelper.RequestResultListener() {
                @Override
                public void onResult(boolean isGranted) {
                    if (isGranted == true) {
                        // Exempts the page's activity class from the lock manager before the
                        // camera capture starts with request code 0.
                        LockManager.getInstance().skipLockFor(page.getBaseActivity().getClass());
                        ThirdPartyRedirect.captureImage(page, 0);
                    }
                }
            });

        } else if (getText(R.string.uploadfile).equals(text)) {
            uploadPresenter.setParams(new UploadParams()
                    .setUploadType(UploadType.allfiles)
                    .setSpaceLocation(spaceLocation)).confirm();
        } else if (getText(R.string.yiqixie_doc).equals(text)) {
            createFolderPresenter.startCreate(spaceLocation, CreateType.ydoc);
        } else if (getText(R.string.yiqixie_excel).equals(text)) {
            createFolderPresenter.startCreate(spaceLocation, CreateType.yxls);
        }
        // Returns false in every branch, so handleMenuAction goes on to compare the same text
        // against the item actions below.
        return false;

    }


    /**
     * 处理 item 菜单事件
     */
    public boolean handleMenuAction(BaseItem item, String menuText) {
        // A null item, a null activity or empty text is rejected before any presenter sees it.
        if (activity == null || item == null || TextUtils.isEmpty(menuText)) return false;

        // The presenters are asked in a fixed order, and the first that claims the text ends
        // handling with true; reordering them changes which one wins if two share a menu text.
        if (bookMarkPresenter != null && bookMarkPresenter.handleMenuAction(item, menuText)) {
            return true;
        }
        if (subscribePresenter != null && subscribePresenter.handleSubscribeAction(item, menuText)) {
            return true;
        }
        if (offlinePresenter != null && offlinePresenter.handleMenuAction(item, menuText)) {
            return true;
        }
        if (copyMoveProcessor != null && this.copyMoveProcessor.onItemMenuClick(item, menuText)) {
            return true;
        }

        // Folder-only choices come next: collaborators, then the create menu, using the folder as
        // the parent location.
        if (item instanceof FolderItem) {
            if (openCollaborators((FolderItem) item, menuText)) {
                return true;
            }
            SpaceLocation spaceLocation = new SpaceLocation((FolderItem) item);
            if (handleCreateMenuSelection(spaceLocation, menuText)) {
                return true;
            }
        }
        // Each item action below returns false after it runs, the same as unmatched text, so
        // callers cannot use the result to tell them apart.
        if (activity.getString(R.string.share).equals(menuText)) {
            shareItemFromFragment(activity, item);
        } else if (activity.getString(R.string.label).equals(menuText)) {
            labelItem(activity, item);
        } else if (activity.getString(R.string.rename).equals(menuText)) {
            handleItemAction(activity, item);
        } else if (activity.getString(R.string.delete).equals(menuText)) {
            operateItem(item);
        } else if (activity.getString(R.string.property).equals(menuText)) {
            openItemProperty(activity, item);
        } else if (activity.getString(R.string.save_to_photo).equals(menuText)) {

            // Saving is refused while the item is downloading or queued for download.
            if (DownloadQueueManager.isDownloading(item.id) || DownloadQueueManager.isWaiting(item.id)) {
                MessageBoxFactory.showToast(activity, getText(R.string.file_offline_going));
            } else {
                CybezoRedirector.openImageSaveToPhoto(activity, item);
            }


        } else if (menuText.startsWith(activity.getString(R.string.comment))) {
            // Matched by prefix, so any menu text that starts with the comment string opens
            // comments.
            commentItem(activity, item);
        } else if (activity.getString(R.string.send_review).equals(menuText)) {
            // The single item must be downloadable before reviewItems runs its own checks.
            if (PermissionsManager.canDownload(item.parsePermissions())) {
                List<BaseItem> list = new ArrayList<>();
                list.add(item);
                reviewItems(activity, list);
            }
        } else if (activity.getString(R.string.check_my_share).equals(menuText)) {
            // Only this share path records an analytics click event before sharing.
            AnalysisManager.trackEvent(page.getContext(), EventType.Click_FileMore_Share);
            shareItem(activity, item);
        } else if (getText(R.string.downloaded_origin_file).equals(menuText)) {
            // Folders yield null here and are skipped silently.
            FileItem fileItem = toFileItem(item);
            if (fileItem != null) {
                openDownloadActivity(activity, fileItem);
            }
        } else if (getText(R.string.see_feeds).equals(menuText)) {
            // Folders on a fragment-stack page open the feed tab of the folder detail; everything
            // else opens the feed list activity.
            if (item.isFolder() && item instanceof FolderItem && getPage() instanceof FragmentStackContext) {
                FragmentRedirector.openFolderDetailWithType((FragmentStackContext) getPage(), (FolderItem) item, FolderDetailFragment.TAG.feed.name(), null, true);
            } else {
                CybezoRedirector.openItemFeedList(activity, item, false, false);
            }
        } else {
            return false;
        }

        return false;
    }


    /**
     * Opens the tag list for the item without a permission check.
     */
    public void labelItem(Activity activity, BaseItem baseItem) {
        CybezoRedirector.openTagList(activity, baseItem);

    }

    /**
     * Shows the item menu only when the no-permission dialog was not shown; each tapped entry is
     * sent to handleMenuAction by its text.
     */
    public void showItemMenuIfPermitted(final BaseItem item) {
        if (!showNoPermissionDialog(getPageContext(), page.getSupportFragmentManager(), item.parsePermissions())) {
            showItemMenu(item, new MenuItemClickListener() {
                @Override
                public void onItemClick(MenuItemBeen currentItem, View view, int parentPosition) {
                    handleMenuAction(item, currentItem.text);
                }
            });
        }
    }

    /**
     * Opens comments only for previewable items; without permission nothing happens and no message
     * is shown.
     */
    public void commentItem(Activity activity, BaseItem item) {
        if (PermissionsManager.canPreview(item.parsePermissions())) {
            CybezoRedirector.openFileCommentList(activity, item.id, false);
        }
    }


    /**
     * Opens the property page directly, with no permission or lock check.
     */
    public void openItemProperty(FragmentActivity activity, BaseItem baseItem) {
        CybezoRedirector.openItemProperty(activity, baseItem);
    }


}
