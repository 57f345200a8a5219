/*
 * Keeps recently used files in the RECENT_USED table and reads them back joined with their file
 * records. save writes the rows and also passes the items to FileFolderService. getRecent reads
 * the newest rows by last-used time, fetches their file records in one query, and keeps only rows
 * that found a record. One shared instance is built lazily by getInstance.
 */
package com.cybezo.orm.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.JSONItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.orm.common.ORDER;
import com.cybezo.orm.common.QueryCondition;
import com.cybezo.orm.common.WhereCondition;
import com.cybezo.orm.egeiodao.RecentUseTableBeen;
import com.cybezo.orm.egeiodao.TableProperty.RecentuseProperties;

import java.util.ArrayList;
import java.util.List;

public class RecentUseService
        extends BaseService {

    private static RecentUseService instance = null;

    protected RecentUseService(Context context) {
        super(context);
    }

    public synchronized static RecentUseService getInstance(
            Context context) {
        if (instance == null) {
            instance = new RecentUseService(context);
        }
        return instance;
    }

    public List<RecentItem> getRecent(int maxsize) {
        List<RecentItem> list = new ArrayList<RecentItem>();
        // Up to maxsize rows, newest lastUsed first.
        Cursor cursor = queryWithConditions(
                "RECENT_USED", new QueryCondition()
                        .orderBy(RecentuseProperties.lastUsed, ORDER.DESC)
                        .limit(maxsize));
        while (cursor.moveToNext()) {
            list.add(RecentUseTableBeen.fromCursor(cursor));
        }
        //过滤，尝试拷贝文件的信息
        final ArrayList<Long> ids = new ArrayList<Long>();
        // The filter returns true for every row and serves only to collect each row's file id for
        // the batch query below.
        FilterList.removeUnmatching(list, new IObjectFilter<RecentItem>() {
            @Override
            public boolean accept(RecentItem arg) {
                ids.add(arg.getFileId());
                return true;
            }
        });
        final ArrayList<FileItem> items = FileFolderService.getInstance(context).queryFiles(new WhereCondition().inValues(RecentuseProperties.id.columnName, ids.toArray()));
        // Each row scans the fetched records for a matching file id; a match is attached to the
        // row, and rows with no match are dropped.
        list = FilterList.collectMatching(list, new IObjectFilter<RecentItem>() {
            @Override
            public boolean accept(RecentItem arg) {
                for (FileItem item : items) {
                    if (item.getItemId() == arg.getFileId()) {
                        arg.setFileItem(item);
                        return true;
                    }
                }
                return false;
            }
        });
        return list;
    }

    public void clear() {
        dbHelper.deleteAll("RECENT_USED");
    }

    /**
     * All items are converted before anything is deleted, so a conversion that throws leaves the
     * table untouched; with clearOld the table is emptied before the new rows are written.
     */
    public void save(List<JSONItem> fileItems, boolean clearOld) {
        ArrayList<ContentValues> contentvals = new ArrayList<ContentValues>();
        for (JSONItem fo : fileItems) {
            contentvals.add(RecentUseTableBeen
                    .toContentValues((JSONItem) fo));
        }
        if (clearOld) {
            dbHelper.deleteAll("RECENT_USED");
        }
        dbHelper.replaceAll("RECENT_USED", contentvals);
        FileFolderService.getInstance(context).saveJsonItems(fileItems);
    }


}
