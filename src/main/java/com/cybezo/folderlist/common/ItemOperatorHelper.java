/*
 * Runs file and folder operations against the server for the folder list: copy, pre-move and move,
 * delete, rename, create folders and documents, fetch item, folder and version info, cancel
 * offline copies, and follow or unfollow. A single instance holds the application context, and
 * every nested job reaches NetworkManager, the local ORM services, TransportManagerNew and
 * CybezoFileCache through that shared context. Each job runs synchronously inside execute and
 * returns the server result. Some jobs also write changes back to the local store or caches, but
 * only after the server call returns. Follow and unfollow skip JobExecuter and go straight through
 * NetEngine with small adapter callbacks that reduce the response to a Boolean.
 */
package com.cybezo.folderlist.common;

import android.content.Context;
import android.os.Bundle;

import com.cybezo.event.EventType;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Folder;
import com.cybezo.model.ItemInfo;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.JSONItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.restful.FollowApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.taskpoll.Job;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.taskpoll.JobExecutedCallback;
import com.cybezo.taskpoll.JobExecuter;
import com.cybezo.utils.SystemHelper;
import com.renvanix.TransportManagerNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point for item operations. Each method packs its arguments into a Bundle and hands a
 * nested job class to JobExecuter, which passes the same Bundle to that job's execute. Bundle
 * keys written here must match the keys the job reads back.
 */
public class ItemOperatorHelper {
    /**
     * Lazily created by the first getInstance call. Later calls return this same object and ignore
     * the context they pass in.
     */
    private static ItemOperatorHelper instance;
    /**
     * Package-private so the nested jobs can read it through their helper field. It holds the
     * application context stored in getInstance, not whatever context a caller passed in.
     */
    Context context;

    public static ItemOperatorHelper getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context lets this long-lived singleton hold it without
            // keeping the caller's Activity or other short-lived context alive.
            instance = new ItemOperatorHelper(context.getApplicationContext());
        }
        return instance;
    }

    private ItemOperatorHelper(Context context) {
        this.context = context;
    }


    /**
     * Items are sent as prefixed string ids from getItemIds. For example, a folder with id 7 and a
     * file with id 9 become {"folder_7", "file_9"}. The JobDescription gets no bundle here, while
     * execute still receives this one.
     */
    public void copyItems(long folder_id, long department_id, List<BaseItem> selectedList, JobExecutedCallback executedCallback) {
        Bundle bundle = new Bundle();
        bundle.putLong("FolderID", folder_id);
        bundle.putLong("department_id", department_id);
        bundle.putStringArray("ItemIDS", getItemIds(selectedList));
        JobExecuter.execute(new CopyItemsJob(this, new JobDescription(EventType.copy_files.ordinal(), null)),
                bundle, executedCallback);
    }

    /**
     * The item id travels under "FileID", the key GetItemInfoJob reads.
     */
    public void getItemInfo(long itemId, JobExecutedCallback executedCallback) {
        Bundle bundle = new Bundle();
        bundle.putLong("FileID", itemId);
        JobExecuter.execute(new GetItemInfoJob(this, new JobDescription(EventType.getiteminfo.ordinal(), bundle)),
                bundle, executedCallback);
    }

    /**
     * The parent folder goes under "FolderID". CreatePersonalFolderJob pairs it with a department
     * id of 0 when it calls createFolder.
     */
    public void createPersonalFolder(long folder_id, String folderName, JobExecutedCallback folderJobExecutedCallback) {
        Bundle bundle = new Bundle();
        bundle.putLong("FolderID", folder_id);
        bundle.putString("fileName", folderName);
        JobExecuter.execute(new CreatePersonalFolderJob(this,
                new JobDescription(EventType.create_persional_Folder.ordinal(), bundle)), bundle, folderJobExecutedCallback);
    }

    public void getFolderInfo(long folder_id, JobExecutedCallback<Folder> executedCallback) {
        Bundle bundle = new Bundle();
        bundle.putLong("FolderID", folder_id);
        JobExecuter.execute(new GetFolderInfoJob(this, new JobDescription(EventType.getiteminfo.ordinal(), bundle)),
                bundle, executedCallback);
    }

    /**
     * Only the department id and name are stored. CreateDepartmentFolderJob passes 0 as the parent
     * folder id, the reverse of createPersonalFolder.
     */
    public void createDepartmentFolder(long department_id, String folderName, JobExecutedCallback folderJobExecutedCallback) {
        Bundle bundle = new Bundle();
        bundle.putLong("department_id", department_id);
        bundle.putString("fileName", folderName);
        JobExecuter.execute(new CreateDepartmentFolderJob(this,
                new JobDescription(EventType.create_persional_Folder.ordinal(), bundle)), bundle, folderJobExecutedCallback);
    }


    /**
     * The folderName argument is stored under the key "type", and CreateYiqixieJob reads it back
     * from that key as the second argument to createYiqixieDocument. Both keys must change
     * together.
     */
    public void createYiqixie(long folder_id, String folderName, String fileName, JobExecutedCallback iyqixieJobExecutedCallback) {
        Bundle bundle = new Bundle();
        bundle.putLong("FolderID", folder_id);
        bundle.putString("type", folderName);
        bundle.putString("fileName", fileName);
        JobExecuter.execute(new CreateYiqixieJob(this, new JobDescription(EventType.create_yiqixie.ordinal(), bundle)),
                bundle, iyqixieJobExecutedCallback);
    }

    /**
     * The id goes under "FolderID" whether the item is a file or a folder. isFolder is not put in
     * the bundle; it goes into the job's constructor and picks which rename endpoint RenameItemJob
     * calls.
     */
    public void renameItem(long itemId, String fileName, final boolean isFolder, JobExecutedCallback executedCallback) {
        Bundle bundle = new Bundle();
        bundle.putLong("FolderID", itemId);
        bundle.putString("fileName", fileName);
        JobExecuter.execute(new RenameItemJob(this, new JobDescription(EventType.rename.ordinal(), bundle), isFolder),
                bundle, executedCallback);
    }

    /**
     * Asynchronous: the request is posted through NetEngine instead of JobExecuter.
     * FollowItemCallback turns the SimpleResponse into the Boolean that callback expects, and
     * passes failures through unchanged.
     */
    public void followItem(BaseItem item, final NetCallBack<Boolean> callback) {
        NetEngine.post().withParams(FollowApi.addFollow(item.getItemTypedId())).request(DataTypes.SimpleResponse.class)
                .request(new FollowItemCallback(this, callback));
    }

    /**
     * Mirrors followItem, but builds the request with FollowApi.deleteFollow. UnfollowItemCallback
     * does the same Boolean conversion.
     */
    public void unfollowItem(BaseItem item, final NetCallBack<Boolean> callback) {
        NetEngine.post().withParams(FollowApi.deleteFollow(item.getItemTypedId())).request(DataTypes.SimpleResponse.class)
                .request(new UnfollowItemCallback(this, callback));
    }

    /**
     * Builds one id per item, in list order, by prefixing "folder_" or "file_" according to
     * isFolder. An empty list gives an empty array. The copy, pre-move and move requests all use
     * this format.
     */
    protected String[] getItemIds(List<BaseItem> list) {
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            BaseItem item = list.get(i);
            array[i] = item.isFolder() ? "folder_" + item.id : "file_" + item.id;
        }
        return array;
    }

    /**
     * Produces the same strings as getItemIds and caches the size once. DeleteItemsJob uses this
     * one for the server delete call.
     */
    final String[] buildItemIds(List<BaseItem> list) {
        final int size = list.size();
        String[] strings = new String[size];
        for (int i = 0; i < size; i++) {
            BaseItem baseItem = list.get(i);
            strings[i] = baseItem.isFolder() ? "folder_" + baseItem.id : "file_" + baseItem.id;
        }
        return strings;
    }

    /**
     * Takes the same arguments and bundle keys as moveItems, but PreMoveItemsJob reduces the
     * server reply to a success flag.
     */
    public void preMoveItems(long folder_id, long department_id, List<BaseItem> selectedList, JobExecutedCallback executedCallback) {
        Bundle bundle = new Bundle();
        bundle.putLong("FolderID", folder_id);
        bundle.putLong("department_id", department_id);
        bundle.putStringArray("ItemIDS", getItemIds(selectedList));
        JobExecuter.execute(new PreMoveItemsJob(this, new JobDescription(EventType.pre_move_item.ordinal(), null)),
                bundle, executedCallback);
    }

    /**
     * MoveItemsJob returns the server's ItemMoveResponse and also saves any returned items into
     * the local store.
     */
    public void moveItems(long folder_id, long department_id, List<BaseItem> selectedList, JobExecutedCallback executedCallback) {
        Bundle bundle = new Bundle();
        bundle.putLong("FolderID", folder_id);
        bundle.putLong("department_id", department_id);
        bundle.putStringArray("ItemIDS", getItemIds(selectedList));
        JobExecuter.execute(new MoveItemsJob(this, new JobDescription(EventType.move_files.ordinal(), null)),
                bundle, executedCallback);
    }


    /**
     * No Bundle is built: the item is handed to the job's constructor, and GetFileVersionsJob
     * reads only its id.
     */
    public void getFileVersions(BaseItem baseItem, JobExecutedCallback<DataTypes.FileVersionBundle> executedCallback) {
        JobExecuter.execute(new GetFileVersionsJob(this, new JobDescription(EventType.get_file_versions.ordinal(), null), baseItem),
                null, executedCallback);
    }

    /**
     * Declared as ArrayList so it can go into the Bundle through putSerializable. DeleteItemsJob
     * reads it back under "ItemLists".
     */
    public void deleteItems(final ArrayList<BaseItem> items, JobExecutedCallback executedCallback) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemLists", items);
        JobExecuter.execute(new DeleteItemsJob(this, new JobDescription(EventType.delete.ordinal(), bundle)), bundle,
                executedCallback);
    }

    /**
     * Copied into a new ArrayList so the Bundle gets a serializable list whatever List type the
     * caller passed.
     */
    public void cancelOffline(final List<FileItem> items, JobExecutedCallback executedCallback) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", new ArrayList<>(items));
        JobExecuter.execute(new CancelOfflineJob(this, new JobDescription(EventType.cancelOffline.ordinal(), bundle)),
                bundle, executedCallback);
    }

    /**
     * Deletes on the server first. Local cleanup runs only when the server reports success.
     */
    static class DeleteItemsJob extends Job<Boolean> {
        private ArrayList<BaseItem> items;
        final ItemOperatorHelper helper;

        DeleteItemsJob(ItemOperatorHelper helper, JobDescription description) {
            super(description);
            this.helper = helper;
        }

        @Override
        public Boolean execute(Bundle bundle) throws NetworkException {
            return this.deleteItems(bundle);
        }

        public Boolean deleteItems(Bundle bundle) throws NetworkException {
            // Read back as a raw ArrayList and cast element by element in the loop below.
            this.items = ((ArrayList) bundle.getSerializable("ItemLists"));
            // Sends the prefixed ids from buildItemIds. A false return skips every local step and
            // yields false. A NetworkException propagates to JobExecuter.
            if (NetworkManager.getOrCreateInstance(this.helper.context)
                    .deleteItems(this.helper.buildItemIds(this.items))) {
                // Collects the plain numeric ids so offline records can be removed in one batch
                // after the loop.
                ArrayList<Long> ids = new ArrayList<>();
                BaseItem entity;
                for (Object element : this.items) {
                    entity = ((BaseItem) element);
                    ids.add(entity.id);
                    // Stops any transfer TransportManagerNew is running for this item id, whether
                    // the item is a file or a folder.
                    TransportManagerNew.getInstance(this.helper.context).cancelDownloadByFileId(
                            entity.id);
                    if (entity.isFolder()) {
                        FileFolderService.getInstance(this.helper.context)
                                .hasFolder(entity.id);
                    } else {
                        FileFolderService.getInstance(this.helper.context)
                                .hasFile(entity.id);
                    }
                }

                // Runs once after the loop with all collected ids, for files and folders alike.
                OfflineService.getInstance(this.helper.context).deleteByIds(ids);
                return Boolean.valueOf(true);
            } else {
                return Boolean.valueOf(false);
            }
        }
    }

    static class RenameItemJob extends Job<BaseItem> {
        final ItemOperatorHelper helper;
        final boolean isFolder;

        RenameItemJob(ItemOperatorHelper helper, JobDescription description,
                boolean isFolder) {
            super(description);
            this.helper = helper;
            this.isFolder = isFolder;
        }

        @Override
        public BaseItem execute(Bundle bundle) throws NetworkException {
            return this.renameItem(bundle);
        }

        public BaseItem renameItem(Bundle bundle) throws
                NetworkException {
            // The numeric id is turned into a string because both rename endpoints take a string
            // id.
            String id = String.valueOf(bundle.getLong("FolderID"));
            String fileName = bundle.getString("fileName");
            DataTypes.ItemBundle response;
            if (this.isFolder) {
                response = NetworkManager
                        .getOrCreateInstance(this.helper.context).renameFolder(id,
                                fileName);
            } else {
                response = NetworkManager.getOrCreateInstance(this.helper.context)
                        .renameFile(id, fileName);
            }

            // Saves to the local store only when the server reports success. A null response or
            // success == false leaves the store untouched.
            if ((response != null) && (response.success)) {
                FileFolderService.getInstance(this.helper.context)
                .saveItemQuietly(response.convertItem());
            }

            // A non-null but unsuccessful response is still converted and returned, so callers
            // cannot tell success from the returned item alone. Only a null response gives null.
            return response == null ? null : response.convertItem();
        }
    }

    static class GetItemInfoJob extends Job<ItemInfo> {
        final ItemOperatorHelper helper;

        GetItemInfoJob(ItemOperatorHelper helper, JobDescription description) {
            super(description);
            this.helper = helper;
        }

        @Override
        public ItemInfo execute(Bundle bundle) throws NetworkException {
            return this.getItem(bundle);
        }

        public ItemInfo getItem(Bundle bundle) throws NetworkException {
            long itemId = bundle.getLong("FileID");
            // Synchronous request for the item's info, parsed as ItemInfo. The converted item is
            // saved quietly to the local store before the ItemInfo itself is returned.
            ItemInfo itemInfo = (ItemInfo) NetEngine.post()
                    .withParams(FileFolderApi.getFileInfo(itemId)).request(ItemInfo.class).execute();
            FileFolderService.getInstance(this.helper.context)
                    .saveItemQuietly(itemInfo.convertItem());
            return itemInfo;
        }
    }

    static class GetFolderInfoJob extends Job<Folder> {
        final ItemOperatorHelper helper;

        GetFolderInfoJob(ItemOperatorHelper helper, JobDescription description) {
            super(description);
            this.helper = helper;
        }

        @Override
        public Folder execute(
                Bundle bundle) throws NetworkException {
            return this.getItem(bundle);
        }

        public Folder getItem(
                Bundle bundle) throws NetworkException {
            // Reads "FolderID" and returns NetworkManager's folder as is. Unlike GetItemInfoJob,
            // it saves nothing locally.
            long id = bundle.getLong("FolderID");
            Folder folder = NetworkManager
                    .getOrCreateInstance(this.helper.context).getFolderInfo(id);
            return folder;
        }
    }

    static class CreatePersonalFolderJob extends Job<Folder> {
        final ItemOperatorHelper helper;

        CreatePersonalFolderJob(ItemOperatorHelper helper, JobDescription description) {
            super(description);
            this.helper = helper;
        }

        @Override
        public Folder execute(
                Bundle bundle) throws NetworkException {
            return this.createPersonalFolder(bundle);
        }

        public Folder createPersonalFolder(
                Bundle bundle) throws NetworkException {
            long folder_id = bundle.getLong("FolderID");
            String fileName = bundle.getString("fileName");
            // A department id of 0 is passed alongside the parent folder id, and the last argument
            // is null.
            Folder response = NetworkManager
                    .getOrCreateInstance(this.helper.context).createFolder(folder_id,
                            0L, fileName, (String) null);
            return response;
        }
    }

    static class CreateDepartmentFolderJob extends Job<Folder> {
        final ItemOperatorHelper helper;

        CreateDepartmentFolderJob(ItemOperatorHelper helper, JobDescription description) {
            super(description);
            this.helper = helper;
        }

        @Override
        public Folder execute(
                Bundle bundle) throws NetworkException {
            return this.createDepartmentFolder(bundle);
        }

        public Folder createDepartmentFolder(
                Bundle bundle) throws NetworkException {
            long department_id = bundle.getLong("department_id");
            String fileName = bundle.getString("fileName");
            // The parent folder id is 0 here and the department id is set, the opposite of
            // CreatePersonalFolderJob. The last argument is null in both.
            Folder response = NetworkManager
                    .getOrCreateInstance(this.helper.context).createFolder(0L,
                            department_id, fileName, (String) null);
            return response;
        }
    }

    static class CreateYiqixieJob extends Job<JSONItem> {
        final ItemOperatorHelper helper;

        CreateYiqixieJob(ItemOperatorHelper helper, JobDescription description) {
            super(description);
            this.helper = helper;
        }

        @Override
        public JSONItem execute(
                Bundle bundle) throws NetworkException {
            return this.createYiqixieItem(bundle);
        }

        public JSONItem createYiqixieItem(
                Bundle bundle) throws NetworkException {
            long folder_id = bundle.getLong("FolderID");
            String folderName = bundle.getString("type");
            String fileName = bundle.getString("fileName");
            // The returned JSONItem is passed straight through, and nothing is saved locally.
            JSONItem response = NetworkManager
                    .getOrCreateInstance(this.helper.context)
                    .createYiqixieDocument(folder_id, folderName, fileName);
            return response;
        }
    }

    static class CancelOfflineJob extends Job<Boolean> {
        final ItemOperatorHelper helper;

        CancelOfflineJob(ItemOperatorHelper helper, JobDescription description) {
            super(description);
            this.helper = helper;
        }

        @Override
        public Boolean execute(Bundle bundle) {
            return this.cancelOffline(bundle);
        }

        /**
         * Local only, with no network call, so it never throws NetworkException. It returns true
         * even when the list is missing or the loop did nothing.
         */
        public Boolean cancelOffline(Bundle bundle) {
            List itemInfo = (List) bundle
                    .getSerializable("ItemInfo");
            // A null list skips all cleanup but still returns true.
            if (itemInfo != null) {
                FileItem info;
                for (Object element : itemInfo) {
                    info = ((FileItem) element);
                    // The offline record is removed first, before any cache files are touched.
                    OfflineService.getInstance(this.helper.context)
                            .deleteByIdSafely(info.id);
                    // The cached file is deleted only when the cache reports a copy matching this
                    // item's file version key. Other cached versions are left alone.
                    if (CybezoFileCache.isCachedFileForVersion(info, true)) {
                        CybezoFileCache.deleteCachedImage(info.id,
                                info.getFile_version_key(), true);
                    }

                    // The preview path depends on whether the preview or extension category counts
                    // as an image. A null path means there is nothing to delete.
                    String thumbPath = CybezoFileCache.getCachedPreviewPath(
                            info.id, info.getFile_version_key(), CybezoFileCache
                            .isImageCategory(info.getPreview_category(),
                                    info.getExtension_category()));
                    if (thumbPath != null) {
                        SystemHelper.deleteFile(thumbPath);
                    }
                }
            }

            return Boolean.valueOf(true);
        }
    }

    static class CopyItemsJob extends Job<DataTypes.ItemMoveResponse> {
        final ItemOperatorHelper helper;

        CopyItemsJob(ItemOperatorHelper helper, JobDescription description) {
            super(description);
            this.helper = helper;
        }

        @Override
        public DataTypes.ItemMoveResponse execute(
                Bundle bundle) throws NetworkException {
            return this.copyItems(bundle);
        }

        public DataTypes.ItemMoveResponse copyItems(
                Bundle bundle) throws NetworkException {
            // The three bundle values are read in this order to match copyItems' parameters.
            // Unlike MoveItemsJob, no local save happens after a copy.
            DataTypes.ItemMoveResponse responce = NetworkManager
                    .getOrCreateInstance(this.helper.context)
                    .copyItems(bundle.getStringArray("ItemIDS"),
                            bundle.getLong("FolderID"),
                            bundle.getLong("department_id"));
            return responce;
        }
    }

    static class PreMoveItemsJob extends Job<Boolean> {
        final ItemOperatorHelper helper;

        PreMoveItemsJob(ItemOperatorHelper helper, JobDescription description) {
            super(description);
            this.helper = helper;
        }

        @Override
        public Boolean execute(Bundle bundle) throws NetworkException {
            return this.preMoveItems(bundle);
        }

        public Boolean preMoveItems(Bundle bundle) throws NetworkException {
            DataTypes.SimpleResponse responce = NetworkManager
                    .getOrCreateInstance(this.helper.context).preMoveItems(
                            bundle.getStringArray("ItemIDS"),
                            bundle.getLong("FolderID"),
                            bundle.getLong("department_id"));
            // A null response maps to false, the same as a reply with success == false.
            return Boolean.valueOf(responce == null ? false : responce
                    .success);
        }
    }

    static class MoveItemsJob extends
            Job<DataTypes.ItemMoveResponse> {
        final ItemOperatorHelper helper;

        MoveItemsJob(ItemOperatorHelper helper, JobDescription description) {
            super(description);
            this.helper = helper;
        }

        @Override
        public DataTypes.ItemMoveResponse execute(
                Bundle bundle) throws NetworkException {
            return this.moveItemsAndSync(bundle);
        }

        public DataTypes.ItemMoveResponse moveItemsAndSync(
                Bundle bundle) throws NetworkException {
            // The move result is returned to the caller whether or not it carried any items.
            DataTypes.ItemMoveResponse responce = NetworkManager
                    .getOrCreateInstance(this.helper.context).moveItems(
                            bundle.getStringArray("ItemIDS"),
                            bundle.getLong("FolderID"),
                            bundle.getLong("department_id"));
            // Only the items the server sends back in files_and_folders are written to the local
            // store. When it is null, the local store is left unchanged.
            if (responce.files_and_folders != null) {
                FileFolderService.getInstance(this.helper.context)
                .saveJsonItems(responce.files_and_folders);
            }

            return responce;
        }
    }

    /**
     * Adapts a SimpleResponse callback to the caller's Boolean callback. The raw NetCallBack type
     * lets it forward to any NetCallBack.
     */
    static class FollowItemCallback implements
            NetCallBack<DataTypes.SimpleResponse> {
        final ItemOperatorHelper helper;
        final NetCallBack callback;

        FollowItemCallback(ItemOperatorHelper helper, NetCallBack callback) {
            this.helper = helper;
            this.callback = callback;
        }

        @Override
        public void onSuccess(DataTypes.SimpleResponse response) {
            // The caller gets only the success flag, and the rest of the response is dropped.
            this.callback.onSuccess(Boolean.valueOf(response.success));
        }

        @Override
        public void onFailure(NetworkException e) {
            this.callback.onFailure(e);
        }
    }

    /**
     * The item comes through the constructor instead of the Bundle, so this job works with the
     * null Bundle getFileVersions passes.
     */
    static class GetFileVersionsJob extends
            Job<DataTypes.FileVersionBundle> {
        final ItemOperatorHelper helper;
        final BaseItem baseItem;

        GetFileVersionsJob(ItemOperatorHelper helper, JobDescription description,
                BaseItem baseItem) {
            super(description);
            this.helper = helper;
            this.baseItem = baseItem;
        }

        @Override
        public DataTypes.FileVersionBundle execute(
                Bundle bundle) throws NetworkException {
            return this.fetchFileVersions(bundle);
        }

        public DataTypes.FileVersionBundle fetchFileVersions(
                Bundle bundle) throws NetworkException {
            // Only the item's id is sent, and NetworkManager's version bundle is returned
            // unchanged.
            return NetworkManager.getOrCreateInstance(this.helper.context)
                    .getFileVersions(this.baseItem.id);
        }
    }

    /**
     * Same adapter as FollowItemCallback, used by unfollowItem: success is reduced to its flag,
     * and failures are forwarded unchanged.
     */
    static class UnfollowItemCallback implements
            NetCallBack<DataTypes.SimpleResponse> {
        final ItemOperatorHelper helper;
        final NetCallBack callback;

        UnfollowItemCallback(ItemOperatorHelper helper, NetCallBack callback) {
            this.helper = helper;
            this.callback = callback;
        }

        @Override
        public void onSuccess(DataTypes.SimpleResponse response) {
            this.callback.onSuccess(Boolean.valueOf(response.success));
        }

        @Override
        public void onFailure(NetworkException e) {
            this.callback.onFailure(e);
        }
    }
}
