package com.cybezo.folderlist.common;

import android.content.Context;
import android.os.Bundle;

import com.cybezo.event.EventType;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Folder;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.restful.FollowApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.taskpoll.JobExecutedCallback;
import com.cybezo.taskpoll.JobExecuter;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point for item operations. Each method packs its arguments into a Bundle and hands a
 * numbered job class to JobExecuter, which passes the same Bundle to that job's execute. Bundle
 * keys written here must match the keys the job reads back.
 */
public class ItemOperatorHelper {
    private static ItemOperatorHelper instance;
    Context context;

    /**
     * Creates one shared instance on first use. Only the first caller's context is kept, and it is
     * reduced to the application context so the static field holds no Activity.
     */
    public static ItemOperatorHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ItemOperatorHelper(context.getApplicationContext());
        }
        return instance;
    }

    private ItemOperatorHelper(Context context) {
        this.context = context;
    }


    /**
     * Copies the selected items into folder_id or department_id. Item ids travel in their prefixed
     * form; see getItemIds.
     */
    public void copyItems(long folder_id, long department_id, List<BaseItem> selectedList, JobExecutedCallback executedCallback) {
        Bundle bundle = new Bundle();
        bundle.putLong("FolderID", folder_id);
        bundle.putLong("department_id", department_id);
        bundle.putStringArray("ItemIDS", getItemIds(selectedList));
        // The job reads its inputs from the Bundle given to execute, so the description carries no
        // Bundle.
        JobExecuter.execute(new ItemOperatorHelper$9(this, new JobDescription(EventType.copy_files.ordinal(), null)),
                bundle, executedCallback);
    }

    /**
     * Fetches one item's info. The job also saves the result to the local database.
     */
    public void getItemInfo(long itemId, JobExecutedCallback executedCallback) {
        Bundle bundle = new Bundle();
        bundle.putLong("FileID", itemId);
        JobExecuter.execute(new ItemOperatorHelper$3(this, new JobDescription(EventType.getiteminfo.ordinal(), bundle)),
                bundle, executedCallback);
    }

    /**
     * Creates a folder under folder_id. The job sends department 0.
     */
    public void createPersonalFolder(long folder_id, String folderName, JobExecutedCallback folderJobExecutedCallback) {
        Bundle bundle = new Bundle();
        bundle.putLong("FolderID", folder_id);
        bundle.putString("fileName", folderName);
        JobExecuter.execute(new ItemOperatorHelper$5(this,
                new JobDescription(EventType.create_persional_Folder.ordinal(), bundle)), bundle, folderJobExecutedCallback);
    }

    public void getFolderInfo(long folder_id, JobExecutedCallback<Folder> executedCallback) {
        Bundle bundle = new Bundle();
        bundle.putLong("FolderID", folder_id);
        JobExecuter.execute(new ItemOperatorHelper$4(this, new JobDescription(EventType.getiteminfo.ordinal(), bundle)),
                bundle, executedCallback);
    }

    /**
     * Creates a folder at department level. The job sends parent folder 0.
     */
    public void createDepartmentFolder(long department_id, String folderName, JobExecutedCallback folderJobExecutedCallback) {
        Bundle bundle = new Bundle();
        bundle.putLong("department_id", department_id);
        bundle.putString("fileName", folderName);
        JobExecuter.execute(new ItemOperatorHelper$6(this,
                new JobDescription(EventType.create_persional_Folder.ordinal(), bundle)), bundle, folderJobExecutedCallback);
    }


    /**
     * folderName is stored under the "type" key, and the job sends it as the second argument of
     * the create call.
     */
    public void createYiqixie(long folder_id, String folderName, String fileName, JobExecutedCallback iyqixieJobExecutedCallback) {
        Bundle bundle = new Bundle();
        bundle.putLong("FolderID", folder_id);
        bundle.putString("type", folderName);
        bundle.putString("fileName", fileName);
        JobExecuter.execute(new ItemOperatorHelper$7(this, new JobDescription(EventType.create_yiqixie.ordinal(), bundle)),
                bundle, iyqixieJobExecutedCallback);
    }

    /**
     * The item id goes under the "FolderID" key for files too. isFolder selects which rename call
     * the job makes.
     */
    public void renameItem(long itemId, String fileName, final boolean isFolder, JobExecutedCallback executedCallback) {
        Bundle bundle = new Bundle();
        bundle.putLong("FolderID", itemId);
        bundle.putString("fileName", fileName);
        JobExecuter.execute(new ItemOperatorHelper$2(this, new JobDescription(EventType.rename.ordinal(), bundle), isFolder),
                bundle, executedCallback);
    }

    /**
     * The caller receives the server's success flag as a Boolean. Failures are passed through
     * unchanged.
     */
    public void followItem(BaseItem item, final NetCallBack<Boolean> callback) {
        NetEngine.post().withParams(FollowApi.addFollow(item.getItemTypedId())).request(DataTypes.SimpleResponse.class)
                .request(new ItemOperatorHelper$12(this, callback));
    }

    /**
     * Same contract as followItem, for removing a follow.
     */
    public void unfollowItem(BaseItem item, final NetCallBack<Boolean> callback) {
        NetEngine.post().withParams(FollowApi.deleteFollow(item.getItemTypedId())).request(DataTypes.SimpleResponse.class)
                .request(new ItemOperatorHelper$14(this, callback));
    }

    /**
     * Builds each id in its prefixed form, e.g. folder 42 becomes "folder_42" and file 7 becomes
     * "file_7". An empty list gives an empty array. The output is the same as buildItemIds.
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
     * Same encoding as getItemIds. The delete job uses this one.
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
     * Sends the move request to the server's pre-move call. The job reports false when no response
     * comes back.
     */
    public void preMoveItems(long folder_id, long department_id, List<BaseItem> selectedList, JobExecutedCallback executedCallback) {
        Bundle bundle = new Bundle();
        bundle.putLong("FolderID", folder_id);
        bundle.putLong("department_id", department_id);
        bundle.putStringArray("ItemIDS", getItemIds(selectedList));
        JobExecuter.execute(new ItemOperatorHelper$10(this, new JobDescription(EventType.pre_move_item.ordinal(), null)),
                bundle, executedCallback);
    }

    /**
     * Performs the move. The job saves any items returned by the server to the local database.
     */
    public void moveItems(long folder_id, long department_id, List<BaseItem> selectedList, JobExecutedCallback executedCallback) {
        Bundle bundle = new Bundle();
        bundle.putLong("FolderID", folder_id);
        bundle.putLong("department_id", department_id);
        bundle.putStringArray("ItemIDS", getItemIds(selectedList));
        JobExecuter.execute(new ItemOperatorHelper$11(this, new JobDescription(EventType.move_files.ordinal(), null)),
                bundle, executedCallback);
    }


    /**
     * The item is held by the job itself, so no Bundle is passed.
     */
    public void getFileVersions(BaseItem baseItem, JobExecutedCallback<DataTypes.FileVersionBundle> executedCallback) {
        JobExecuter.execute(new ItemOperatorHelper$13(this, new JobDescription(EventType.get_file_versions.ordinal(), null), baseItem),
                null, executedCallback);
    }

    /**
     * items is stored as a Serializable and cast back to a list by the job.
     */
    public void deleteItems(final ArrayList<BaseItem> items, JobExecutedCallback executedCallback) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemLists", items);
        JobExecuter.execute(new ItemOperatorHelper$1(this, new JobDescription(EventType.delete.ordinal(), bundle)), bundle,
                executedCallback);
    }

    /**
     * The items are copied into an ArrayList so the list can be put into the Bundle as a
     * Serializable.
     */
    public void cancelOffline(final List<FileItem> items, JobExecutedCallback executedCallback) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", new ArrayList<>(items));
        JobExecuter.execute(new ItemOperatorHelper$8(this, new JobDescription(EventType.cancelOffline.ordinal(), bundle)),
                bundle, executedCallback);
    }
}
