/*
 * Keeps the transfer list in the LOCAL_HOS table, where each row is a LocalItem with an index and
 * a transport state stored as the enum name. The reads split rows into a download list and an
 * upload list by matching the state against five names for each direction: ready, in progress,
 * success, fault and paused. getLastIndex reports the highest index stored. One shared instance is
 * built lazily by getInstance, and the Context from the first call is kept.
 */
package com.cybezo.orm.service;

import android.content.Context;
import android.database.Cursor;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.LocalItem;
import com.cybezo.orm.common.ORDER;
import com.cybezo.orm.common.QueryCondition;
import com.cybezo.orm.common.WhereCondition;
import com.cybezo.orm.egeiodao.LocalHosTableBean;
import com.cybezo.orm.egeiodao.TableProperty;

import java.util.ArrayList;
import java.util.List;

public class TransmissionListService extends BaseService {

    private static TransmissionListService instance = null;

    protected TransmissionListService(Context context) {
        super(context);
    }

    public synchronized static TransmissionListService getInstance(Context context) {
        if (instance == null) {
            instance = new TransmissionListService(context);
        }
        return instance;
    }

    public long getLastIndex() {
        // Sorting by index descending with a limit of one puts the row with the highest index
        // first.
        QueryCondition condition = new QueryCondition().orderBy(TableProperty.LocalHosProperties.index, ORDER.DESC).limit(1);
        Cursor cursor = dbHelper.query("LOCAL_HOS", condition);
        // An empty table yields 0, so callers that add one to it start from index 1.
        if (cursor.moveToFirst()) {
            return LocalHosTableBean.fromCursor(cursor).getIndex();
        } else {
            return 0;
        }
    }

    public boolean deleteById(long fileId) {
        // Matches the index column, so the value passed must be a row's index.
        return delete("LOCAL_HOS", new WhereCondition().equalTo(TableProperty.LocalHosProperties.index.columnName, fileId));
    }

    public boolean insert(LocalItem item) {
        return insert("LOCAL_HOS", LocalHosTableBean.toContentValues(item));
    }

    public ArrayList<LocalItem> getDownloadingItems() {
        // The five equalTo conditions are chained with orCondition, so a row matches when its
        // state equals any download state name: ready, downloading, success, fault or paused.
        WhereCondition downloadwhereconditon = new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.download_ready.name()).orCondition(
                new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.downloading.name()))
                .orCondition(new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.download_success.name())
                        .orCondition(new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.download_fault.name())))
                .orCondition(new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.download_paused.name()));
        ArrayList<LocalItem> list = new ArrayList<LocalItem>();
        Cursor cursor = queryWithConditions("LOCAL_HOS", downloadwhereconditon);
        while (cursor.moveToNext()) {
            list.add(LocalHosTableBean.fromCursor(cursor));
        }
        return list;
    }

    /**
     * Returns true whenever insert throws nothing, even if insert itself reported failure;
     * synchronized so concurrent calls insert one at a time.
     */
    public synchronized boolean insertSafely(LocalItem item) {
        try {
            this.insert(item);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public ArrayList<LocalItem> getUploadingItems() {
        // Same shape as the download condition, using the five upload state names.
        WhereCondition uploadwhereconditon = new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.upload_ready.name()).orCondition(
                new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.uploading.name()))
                .orCondition(new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.upload_success.name())
                        .orCondition(new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.upload_fault.name())))
                .orCondition(new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.upload_paused.name()));
        ArrayList<LocalItem> list = new ArrayList<LocalItem>();
        Cursor cursor = queryWithConditions("LOCAL_HOS", uploadwhereconditon);
        while (cursor.moveToNext()) {
            list.add(LocalHosTableBean.fromCursor(cursor));
        }
        return list;
    }

    /**
     * Returns the same list as getDownloadingItems.
     */
    public List<LocalItem> getDownloadList() {
        return getDownloadingItems();
    }

    /**
     * Returns the same list as getUploadingItems.
     */
    public List<LocalItem> getUploadList() {
        return getUploadingItems();
    }

    public boolean hasUploading() {
        WhereCondition uploadwhereconditon = new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.upload_ready.name()).orCondition(
                new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.uploading.name()))
                .orCondition(new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.upload_success.name())
                        .orCondition(new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.upload_fault.name())))
                .orCondition(new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.upload_paused.name()));
        return delete("LOCAL_HOS", uploadwhereconditon);
    }

    public boolean hasDownloading() {
        WhereCondition downloadwhereconditon = new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.download_ready.name()).orCondition(
                new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.downloading.name()))
                .orCondition(new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.download_success.name())
                        .orCondition(new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.download_fault.name())))
                .orCondition(new WhereCondition().equalTo(TableProperty.LocalHosProperties.state.columnName, DataTypes.Transport_State.download_paused.name()));
        return this.delete("LOCAL_HOS", downloadwhereconditon);
    }

    /**
     * Removes every row, whatever its state or direction.
     */
    public void clear() {
        dbHelper.deleteAll("LOCAL_HOS");
    }

}
