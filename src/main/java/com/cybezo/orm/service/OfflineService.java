/*
 * Stores and reads rows of the OFFLINE table, each a LocalItem keyed by file id, and joins each
 * row with the file record that FileFolderService holds for that id. loadAllItems is the main read
 * path: it matches the rows to file records in one batch lookup, deletes rows whose file record is
 * gone, and sorts the rest by date. getCachedItems and the offline branch of listFiles build on it
 * and keep only files that CybezoFileCache reports as cached. checkCached and ensureLocalCopy look
 * for the cached file on disk and, when it is absent, remove the row on a background thread.
 */
package com.cybezo.orm.service;

import android.content.Context;
import android.database.Cursor;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.orm.common.WhereCondition;
import com.cybezo.orm.egeiodao.OfflineTableBean;
import com.cybezo.orm.egeiodao.TableProperty;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.sort.ComparatorLocalItemByDate;
import com.cybezo.utils.SystemHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineService
        extends BaseService {

    /**
     * Created lazily by getInstance, so the Context given on the first call is the one kept and
     * later arguments are ignored.
     */
    private static OfflineService instance = null;

    protected OfflineService(Context context) {
        super(context);
    }

    /**
     * Synchronized so that two threads making the first call at once cannot build two instances.
     */
    public synchronized static OfflineService getInstance(
            Context context) {
        if (instance == null) {
            instance = new OfflineService(context);
        }
        return instance;
    }

    /**
     * Each row's file record is looked up one at a time; a row whose record is not found is still
     * returned, just with no file item attached.
     */
    private ArrayList<LocalItem> queryItems(WhereCondition condition) {
        ArrayList<LocalItem> items = new ArrayList<LocalItem>();
        Cursor cursor = dbHelper.query("OFFLINE", condition);
        while (cursor.moveToNext()) {
            LocalItem item = OfflineTableBean.fromCursor(cursor);
            FileItem fileItem = FileFolderService.getInstance(context)
                    .getFile(item.getFile_id());
            if (fileItem != null) {
                item.setFileitem(fileItem);
            }
            items.add(item);
        }
        cursor.close();
        return items;
    }

    private boolean deleteItems(WhereCondition condition) {
        return dbHelper.delete("OFFLINE", condition);
    }

    private ArrayList<LocalItem> getAllItems() {
        ArrayList<LocalItem> items = queryItems(null);
        return items;
    }

    /**
     * Returns the first row whose file id column equals id, or null when no row matches.
     */
    public LocalItem findById(long id) {
        ArrayList<LocalItem> items = queryItems(new WhereCondition()
                .equalTo(TableProperty.OfflineProperties.fileId.columnName, id));
        return items != null && items.size() > 0 ? items.get(0) : null;
    }

    /**
     * Example: rows exist for file ids 5, 7 and 9, and getFilesByIds returns records for 5 and 9;
     * those two rows get the record's id and name copied in and are returned, while the row for 7
     * is deleted from the table. Any exception is printed, and the list built up to that point is
     * returned.
     */
    public ArrayList<LocalItem> loadAllItems() {
        ArrayList<LocalItem> jsonItems = new ArrayList<LocalItem>();
        try {
            List<LocalItem> items = getAllItems();
            if (items != null) {
                // Keyed by file id, so each returned file record finds its row in one lookup, and
                // a later row with the same id replaces an earlier one.
                Map<Long, LocalItem> itemMap = new HashMap<Long, LocalItem>();
                for (LocalItem item : items) {
                    itemMap.put(item.getFile_id(), item);
                }
                Long[] keys = new Long[itemMap.size()];
                List<FileItem> files = FileFolderService.getInstance(context)
                        .getFilesByIds(itemMap.keySet().toArray(keys));
                if (files != null && files.size() > 0) {
                    for (FileItem file : files) {
                        long key = file.id;
                        LocalItem item = itemMap.get(key);
                        item.setFileitem(file);
                        item.setFile_id(file.id);
                        item.setName(file.name);
                        jsonItems.add(item);
                        // Removing each matched id leaves only rows without a file record in the
                        // map, and the next block deletes exactly those.
                        itemMap.remove(key);
                    }
                }
                if (itemMap.size() > 0) {
                    ArrayList<Long> deleteLocalIds = new ArrayList<Long>();
                    for (LocalItem value : itemMap.values()) {
                        deleteLocalIds.add(value.getFile_id());
                    }
                    // Rows whose file record no longer exists are removed from the table, so later
                    // reads skip them.
                    deleteItems(new WhereCondition().inValues(
                            TableProperty.OfflineProperties.fileId.columnName,
                            deleteLocalIds.toArray()));
                }
            }
            Collections.sort(jsonItems, new ComparatorLocalItemByDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonItems;
    }

    /**
     * Chooses a source by comparing dbType with SpaceType db types. Offline space gives the file
     * items of cached offline rows; personal space gives the files in folderId that are cached.
     * Any other value gives files of folderId from getFilesInFolder with "image" as the second
     * argument. sort is applied only in this last branch.
     */
    public List<FileItem> listFiles(long folderId, String dbType,
                                    BaseItemSort sort) {
        List<FileItem> items = new ArrayList<FileItem>();
        if (new SpaceType(SpaceType.Type.offline_space).getDbType().equals(dbType)) {
            ArrayList<LocalItem> files = getCachedItems();
            if (files != null && !files.isEmpty()) {
                for (LocalItem localItem : files) {
                    // Offline rows that have no file record attached are skipped.
                    if (localItem.getFileItem() != null) {
                        items.add(localItem.getFileItem());
                    }
                }
            }
        } else if (new SpaceType(SpaceType.Type.personal_space).getDbType().equals(dbType)) {
            ArrayList<FileItem> files = FileFolderService.getInstance(context).getPersonalFiles(folderId);
            if (files == null || files.isEmpty()) {
                return items;
            }
            for (FileItem fileItem : files) {
                // The second argument passes along whether the file is previewable, so the cache
                // check depends on that.
                if (CybezoFileCache.isFileCached(fileItem, CybezoFileCache.isPreviewable(fileItem))) {
                    items.add(fileItem);
                }
            }

        } else {
            items = FileFolderService.getInstance(context).getFilesInFolder(
                    folderId, "image");
            if (sort != null) {
                Collections.sort(items, sort.comparator());
            }
        }
        return items;
    }

    /**
     * Returns true only when a row exists for fileId, its version key equals version, and a file
     * exists at the primary cache path built from that id, version and kind. When the versions
     * match but the file is missing, the row is deleted on a new thread and false is returned at
     * once. Synchronized together with ensureLocalCopy.
     */
    public synchronized boolean checkCached(final long fileId, String version) {
        LocalItem item = getItemWithFile(fileId);
        if (item != null && item.getFile_version_key().equals(version)) {
            if (SystemHelper.isFileExist(CybezoFileCache.getCachedFilePathInPrimary(fileId, item.getFile_version_key(),
                    DataTypes.Representation_Kind.valueOf(item.getKind())))) {
                return true;
            } else {
                // The delete runs off the caller's thread, so the false result does not wait for
                // the row to be removed.
                new Thread() {
                    public void run() {
                        deleteById(fileId);
                    }

                    ;
                }.start();
            }
        }
        return false;
    }

    /**
     * Reports success when replace2 returns a value greater than zero.
     */
    public boolean insert(LocalItem item) {
        return dbHelper.replace2("OFFLINE",
                OfflineTableBean.toContentValues(item)) > 0;
    }

    /**
     * Copies the list into an array and calls the array overload; any exception, such as one from
     * a null list, is printed and reported as false.
     */
    public boolean deleteByIds(List<Long> files) {
        try {
            Long[] ids = new Long[files.size()];
            files.toArray(ids);
            return deleteByIds(ids);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes all the ids with one delete that uses an IN condition on the file id column.
     */
    public boolean deleteByIds(Long[] ids) {
        return deleteItems(new WhereCondition().inValues(
                TableProperty.OfflineProperties.fileId.columnName, ids));
    }

    /**
     * Runs loadAllItems first, which also prunes rows that have no file record, then keeps only
     * rows whose file is cached.
     */
    public ArrayList<LocalItem> getCachedItems() {
        ArrayList<LocalItem> files = new ArrayList<LocalItem>();
        ArrayList<LocalItem> localItems = loadAllItems();
        for (LocalItem localItem : localItems) {
            if (CybezoFileCache.isFileCached(localItem.getFileItem(), CybezoFileCache.isPreviewable(localItem.getFileItem()))) {
                files.add(localItem);
            }
        }
        return files;
    }

    /**
     * Looks up each id separately and skips ids that have no row; a null ids array ends in the
     * catch and returns null instead of a list.
     */
    public List<LocalItem> getItemsByIds(Long... ids) {
        try {
            List<LocalItem> items = new ArrayList<LocalItem>();
            for (Long id : ids) {
                LocalItem item = getItemWithFile(id);
                if (item != null) {
                    items.add(item);
                }
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches on the file id column, while deleteByAltId matches on the index column.
     */
    public boolean deleteById(long item) {
        return deleteItems(new WhereCondition().equalTo(
                TableProperty.OfflineProperties.fileId.columnName, item));
    }

    public boolean insertSafely(LocalItem item) {
        try {
            return insert(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void clearAll() {
        dbHelper.deleteAll("OFFLINE");
    }

    public boolean deleteByAltId(long altId) {
        return deleteItems(new WhereCondition().equalTo(
                TableProperty.OfflineProperties.index.columnName, altId));
    }

    /**
     * Deletes by file id and then inserts, so on success one row holds the item for that file id;
     * any exception gives false.
     */
    public boolean replaceItem(LocalItem item) {
        try {
            deleteById(item.getFile_id());
            return insert(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 确保本地有文件可查看的副本，若有则返回true，若没有返回false，并在数据库中移除该文件信息
     */
    public synchronized boolean ensureLocalCopy(final long fileId) {
        // Runs the same disk check as checkCached but without comparing versions, building the
        // path from the version key stored in the row.
        LocalItem item = getItemWithFile(fileId);
        if (item != null) {
            if (SystemHelper.isFileExist(CybezoFileCache.getCachedFilePathInPrimary(fileId, item.getFile_version_key(),
                    DataTypes.Representation_Kind.valueOf(item.getKind())))) {
                return true;
            } else {
                new Thread() {
                    public void run() {
                        deleteById(fileId);
                    }

                    ;
                }.start();
            }
        }
        return false;
    }

    /**
     * Returns the row with its file record attached when both are found, the row alone when no
     * record exists, and null when there is no row or an exception is caught.
     */
    public LocalItem getItemWithFile(long fileId) {
        try {
            LocalItem item = findById(fileId);
            if (item != null) {
                FileItem fileitem = FileFolderService.getInstance(context)
                        .getFile(fileId);
                if (fileitem != null) {
                    item.setFileitem(fileitem);
                }
            }
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prints any exception and reports false instead of throwing.
     */
    public boolean deleteByIdSafely(long fileId) {
        try {
            return deleteById(fileId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same as deleteByAltId, but any exception is printed and reported as false.
     */
    public boolean deleteByAltIdSafely(long altId) {
        try {
            return deleteByAltId(altId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
