/*
 * Reads and rewrites the local FOLDER and FILE tables through the inherited dbHelper, turning
 * cursor rows into FolderItem and FileItem objects via the table beans. The replace* methods
 * follow one order. First they collect the ids of rows flagged isNewInsert. Then they delete the
 * rows scoped to a parent folder or space through existsFolder and existsFile, which run deletes.
 * Last, saveItems writes the new items and sets the flag again on any item whose id was collected.
 * Writes through saveItems, saveFile and saveFolder synchronize on one static lock, and
 * getItemsBySpace picks a personal, collab, trash or child-folder query from a space type string.
 */
package com.cybezo.orm.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.JSONItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.orm.common.Condition;
import com.cybezo.orm.common.ORDER;
import com.cybezo.orm.common.QueryCondition;
import com.cybezo.orm.common.WhereCondition;
import com.cybezo.orm.egeiodao.FileItemTableBean;
import com.cybezo.orm.egeiodao.FolderItemTableBean;
import com.cybezo.orm.egeiodao.TableProperty.FileProperties;
import com.cybezo.orm.egeiodao.TableProperty.FolderProperties;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数据库事务处理
 */
public class FileFolderService extends BaseService {
    /**
     * Zero-length array used only as a monitor; because it is static, writes from any
     * FileFolderService instance share it, including instances built with the public constructor
     * instead of getInstance.
     */
    private static final byte[] lock = new byte[0];
    /**
     * Filled lazily by getInstance, so the instance keeps the Context given on the first call and
     * later arguments are ignored.
     */
    public static FileFolderService instance;

    public FileFolderService(Context mContext) {
        super(mContext);
    }

    /**
     * Synchronized on the class, so two threads racing on the first call still end up with a
     * single cached instance.
     */
    public static synchronized FileFolderService getInstance(Context mContext) {
        if (instance == null) {
            instance = new FileFolderService(mContext);
        }
        return instance;
    }

    /**
     * Returns the ids of rows whose isNewInsert column is 1, folder ids first and then file ids,
     * in one list. saveItems checks membership by id alone, so a folder and a file that share an
     * id are both treated as pending.
     */
    private ArrayList<Long> getPendingIds(boolean containFolder, boolean containFile) {
        ArrayList<Long> pendingIds = new ArrayList<>();
        if (containFolder) {
            Cursor folderCursor = dbHelper.query("FOLDER", new WhereCondition().equalTo(FolderProperties.isNewInsert.columnName, 1));
            while (folderCursor.moveToNext()) {
                // The column index comes from the property's ordinal, so the cursor's column order
                // must match the order of the property enum.
                pendingIds.add(folderCursor.getLong(FolderProperties.id.ordinal));
            }
            folderCursor.close();
        }
        if (containFile) {
            Cursor fileCursor = dbHelper.query("FILE", new WhereCondition().equalTo(FolderProperties.isNewInsert.columnName, 1));
            while (fileCursor.moveToNext()) {
                pendingIds.add(fileCursor.getLong(FileProperties.id.ordinal));
            }
            fileCursor.close();
        }
        return pendingIds;
    }

    /**
     * Batch write used by the replace* methods after their deletes; the whole build-and-write runs
     * under the shared lock.
     */
    private void saveItems(List<BaseItem> newItems, ArrayList<Long> pendingIds) {
        synchronized (lock) {
            ArrayList<ContentValues> folderValueList = new ArrayList<>();
            ArrayList<ContentValues> fileValueList = new ArrayList<>();
            if (newItems != null) {
                for (int i = 0; i < newItems.size(); i++) {
                    BaseItem item = newItems.get(i);
                    // Only items whose id was pending before the delete get isNewInsert true.
                    // Every other item gets false, and a null pendingIds clears the flag on all
                    // items.
                    item.setNewInsert(pendingIds != null && pendingIds.contains(item.id));
                    if (item.isFolder()) {
                        // The cast relies on isFolder agreeing with the runtime subclass; an item
                        // reporting isFolder without being a FolderItem throws ClassCastException
                        // here.
                        folderValueList.add(FolderItemTableBean.toContentValues((FolderItem) item));
                    } else {
                        fileValueList.add(FileItemTableBean.toContentValues((FileItem) item));
                    }
                }
            }
            // 保存文件文件夹搜索到到数据库
            dbHelper.replaceAll("FOLDER", folderValueList);
            // replaceAll runs even for empty lists; a null newItems leaves both lists empty.
            dbHelper.replaceAll("FILE", fileValueList);
        }
    }

    /**
     * Returns the first row with the given id, or null when the cursor is empty.
     */
    public FolderItem getFolder(Long id) {
        WhereCondition condition = new WhereCondition().equalTo(FolderProperties.id.columnName, id);
        Cursor cursor = dbHelper.query("FOLDER", condition);
        FolderItem folderItem = null;
        if (cursor.moveToNext()) {
            folderItem = FolderItemTableBean.fromCursor(cursor);
        }
        cursor.close();
        return folderItem;
    }

    /**
     * Trashed folders come first, then trashed files, each ordered by deletedAt newest first, with
     * no space or user filter.
     */
    public ArrayList<BaseItem> getTrashItems() {
        ArrayList<BaseItem> items = new ArrayList<>();
        ArrayList<FolderItem> folderList = queryFolders(new WhereCondition().inValues(FolderProperties.inTrash.columnName, 1), new QueryCondition().orderBy(FolderProperties.deletedAt, ORDER.DESC));
        ArrayList<FileItem> fileList = queryFiles(new WhereCondition().inValues(FileProperties.inTrash.columnName, 1), new QueryCondition().orderBy(FileProperties.deletedAt, ORDER.DESC));
        items.addAll(folderList);
        items.addAll(fileList);
        return items;
    }

    /**
     * A non-null sort replaces the modified-time DESC order that the two queries return. Folders
     * always come before files either way.
     */
    public ArrayList<BaseItem> getChildItems(long folderId, BaseItemSort itemSort) {
        ArrayList<FolderItem> folders = getFolders(folderId);
        ArrayList<FileItem> files = getFolderFiles(folderId);
        if (itemSort != null) {
            if (folders != null) {
                Collections.sort(folders, itemSort.comparator());
            }
            if (files != null) {
                Collections.sort(files, itemSort.comparator());
            }
        }
        ArrayList<BaseItem> items = new ArrayList<>();
        if (folders != null) {
            items.addAll(folders);
        }
        if (files != null) {
            items.addAll(files);
        }
        return items;
    }

    /**
     * 查询space 下的子Item
     *
     * @param spaceType
     */
    public ArrayList<BaseItem> getItemsBySpace(long parentId, String spaceType, BaseItemSort itemSort) {
        // Each branch compares the stored db-type string. A null or unrecognised spaceType falls
        // through to getChildItems, and itemSort is only applied on that path.
        if (new SpaceType(SpaceType.Type.personal_space).getDbType().equals(spaceType)) {
            return getPersonalItems(parentId);
        } else if (new SpaceType(SpaceType.Type.collab_space).getDbType().equals(spaceType)) {
            return getCollabFolders(parentId);
        } else if (new SpaceType(SpaceType.Type.trash_space).getDbType().equals(spaceType)) {
            return getTrashItems();
        } else {
            return getChildItems(parentId, itemSort);
        }
    }

    /**
     * Top-level folders (parentFolderId 0) of the given space, trashed ones included, with no
     * ordering clause.
     */
    public ArrayList<BaseItem> getSpaceFolders(SpaceType spaceType) {
        ArrayList<BaseItem> items = new ArrayList<>();
        ArrayList<FolderItem> folderList = queryFolders(new WhereCondition().
                equalTo(FolderProperties.parentFolderId.columnName, 0)
                .equalTo(FolderProperties.spaceType.columnName, spaceType.getDbType()));
        if (folderList != null) {
            items.addAll(folderList);
        }
        return items;
    }

    /**
     * 企业空间目录
     *
     * @param department
     */
    public ArrayList<FolderItem> getDepartmentFolders(Department department) {
        // With a null department the space filter is skipped, so non-trashed top-level folders of
        // every space are returned, newest modification first.
        WhereCondition whereCondition = new WhereCondition().equalTo(FolderProperties.parentFolderId.columnName, 0)
                .notEqualTo(FolderProperties.inTrash.columnName, 1);
        if (department != null) {
            whereCondition.equalTo(FolderProperties.spaceType.columnName, new SpaceType(department).getDbType());
        }
        return queryFolders(whereCondition, new QueryCondition().orderBy(FolderProperties.modifiedAt, ORDER.DESC));
    }

    /**
     * Shared reader for the FILE table; it never returns null, an empty cursor gives an empty
     * list, and the cursor is closed after reading.
     */
    public ArrayList<FileItem> queryFiles(Condition... conditions) {
        ArrayList<FileItem> items = new ArrayList<>();
        Cursor cursor = dbHelper.query("FILE", conditions);
        while (cursor.moveToNext()) {
            FileItem fileItem = FileItemTableBean.fromCursor(cursor);
            items.add(fileItem);
        }
        cursor.close();
        return items;
    }

    /**
     * Files directly under folderId whose preview or extension category equals keyword.
     */
    public List<FileItem> getFilesInFolder(long folderId, String keyword) {
        WhereCondition whereCondition = new WhereCondition().equalTo(FileProperties.parentFolderId.columnName, folderId);
        return filterFilesByKeyword(whereCondition, keyword);
    }

    public List<FileItem> filterFilesByKeyword(WhereCondition whereCondition, String keyword) {
        // Groups into ParentId AND (preview category = k OR extension category = k). Matching is exact equality,
        // not a substring search, and it mutates the passed condition.
        whereCondition = whereCondition.andCondition(new WhereCondition().equalTo(FileProperties.previewCategory.columnName, keyword)
                .orCondition(new WhereCondition().equalTo(FileProperties.extensionCategory.columnName, keyword)));
        return queryFiles(whereCondition);
    }

    /**
     * Looks up several files at once with an IN filter on id; ids not present are simply absent
     * from the result.
     */
    public List<FileItem> getFilesByIds(Long... fileIds) {
        return queryFiles(new WhereCondition().inValues(FileProperties.id.columnName, fileIds));
    }

    /**
     * Read-modify-write: when no row has this id nothing is changed; otherwise the whole row is
     * replaced with the updated count.
     */
    public void setCommentsCount(long itemId, int commentCount) {
        FileItem item = getFile(itemId);
        if (item != null) {
            item.setComments_count(commentCount);
            saveFile(item);
        }
    }

    /**
     * Pending ids must be read before the deletes below; reading them afterwards would lose the
     * isNewInsert flag for rows about to be rewritten.
     */
    public void replaceFolderItems(long folderId, List<BaseItem> items) {
        ArrayList<Long> pendingIds = getPendingIds(true, true);
        // Requires a stored contact, since getId is called on the result directly.
        long currentSpaceUserId = SettingProvider.getContact(context).getId();
        WhereCondition folderWhereCondition = new WhereCondition().equalTo(FolderProperties.parentFolderId.columnName, folderId);
        // At the root (folderId 0) folder deletion is limited to the personal space, so top-level
        // folders of other spaces survive.
        if (folderId == 0L) {
            folderWhereCondition.equalTo(FolderProperties.spaceType.columnName, new SpaceType(SpaceType.Type.personal_space).getDbType());
        }
        existsFolder(folderWhereCondition);
        // Only non-trashed files owned by the current contact are deleted; trashed files and files
        // of other users under the same parent are kept.
        WhereCondition fileWhereCondition = new WhereCondition().equalTo(FileProperties.parentFolderId.columnName, folderId)
                .notEqualTo(FileProperties.inTrash.columnName, 1)
                .equalTo(FileProperties.userId.columnName, currentSpaceUserId);
        existsFile(fileWhereCondition);
        saveItems(items, pendingIds);
    }

    /**
     * Sets the follow flag on an existing file and rewrites its row; no-op when the id is unknown.
     */
    public void setFollow(long itemId, boolean isFollow) {
        FileItem fileItem = getFile(itemId);
        if (fileItem != null) {
            fileItem.set_follow(isFollow);
            saveFile(fileItem);
        }
    }

    /**
     * 替换指定部门下的文件夹
     *
     * @param department 指定部门
     * @param newItems   新文件夹集合
     */
    public void replaceDepartmentItems(Department department, List<BaseItem> newItems) {
        // Only folder pending ids are gathered because only folder rows are deleted. A null
        // department removes top-level folders of every space, trashed ones included.
        ArrayList<Long> pendingIds = getPendingIds(true, false);
        WhereCondition whereCondition = new WhereCondition().equalTo(FolderProperties.parentFolderId.columnName, 0);
        if (department != null) {
            whereCondition.equalTo(FolderProperties.spaceType.columnName, new SpaceType(department).getDbType());
        }
        existsFolder(whereCondition);
        saveItems(newItems, pendingIds);
    }

    /**
     * 保存文件夹与文件
     *
     * @param baseItem
     */
    public void saveItem(BaseItem baseItem) {
        // A null item or one of another BaseItem subtype matches neither branch and is ignored.
        if (baseItem instanceof FileItem) {
            saveFile((FileItem) baseItem);
        } else if (baseItem instanceof FolderItem) {
            saveFolder((FolderItem) baseItem);
        }
    }

    /**
     * 保存baseItem,参数确定是否是新增加的item
     *
     * @param isNew 是否新保存的数据。
     */
    public void saveItemAsNew(BaseItem baseItem, boolean isNew) {
        // The flag is set on the passed object before saving, so the caller's item keeps the new
        // value. Any non-folder is cast to FileItem, and a failing cast is caught below.
        try {
            baseItem.setNewInsert(isNew);
            if (baseItem instanceof FolderItem) {
                saveFolderQuietly((FolderItem) baseItem);
            } else {
                saveFileQuietly((FileItem) baseItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存文件Item到数据库
     */
    public void saveFile(FileItem fileItem) {
        // Single-row replace under the shared lock, keyed by whatever replace2 uses for conflicts.
        synchronized (lock) {
            dbHelper.replace2("FILE", FileItemTableBean.toContentValues(fileItem));
        }
    }

    /**
     * 保存文件夹item到数据库
     */
    public void saveFolder(FolderItem folderItem) {
        // Same as saveFile but for the FOLDER table.
        synchronized (lock) {
            dbHelper.replace2("FOLDER", FolderItemTableBean.toContentValues(folderItem));
        }
    }

    /**
     * 保存JSON格式的文件item到数据库
     */
    public void saveJsonItems(List<JSONItem> items) {
        // Builds values straight from JSON with the flag argument false and writes without taking
        // the shared lock. items must not be null.
        ArrayList<ContentValues> fileValueList = new ArrayList<>();
        ArrayList<ContentValues> folderValueList = new ArrayList<>();
        for (JSONItem item : items) {
            if (item.isFolder()) {
                ContentValues values = FolderItemTableBean.toContentValuesFromJson(item, false);
                folderValueList.add(values);
            } else {
                ContentValues values = FileItemTableBean.toContentValuesFromJson(item, false);
                fileValueList.add(values);
            }
        }
        // Empty lists are skipped; files are written before folders.
        if (fileValueList.size() > 0) {
            dbHelper.replaceAll("FILE", fileValueList);
        }
        if (folderValueList.size() > 0) {
            dbHelper.replaceAll("FOLDER", folderValueList);
        }

    }

    /**
     * 替换指定空间下的文件夹
     *
     * @param newItems 新文件夹集合
     */
    public void replaceSpaceItems(List<BaseItem> newItems, SpaceType spaceType) {
        // Same delete-then-save flow as replaceDepartmentItems, always scoped to the given space's
        // top level, so spaceType must not be null.
        ArrayList<Long> pendingIds = getPendingIds(true, false);
        WhereCondition whereCondition = new WhereCondition();
        whereCondition.equalTo(FolderProperties.parentFolderId.columnName, 0);
        whereCondition.equalTo(FolderProperties.spaceType.columnName, spaceType.getDbType());
        existsFolder(whereCondition);
        saveItems(newItems, pendingIds);
    }

    /**
     * Goes through existsFolder, so a folder row with this id is deleted and the result is
     * whatever dbHelper.delete reports.
     */
    public boolean hasFolder(long id) {
        return existsFolder(new WhereCondition().equalTo(FolderProperties.id.columnName, id));
    }

    /**
     * Runs a delete on FOLDER with the given condition and returns dbHelper.delete's boolean.
     */
    public boolean existsFolder(WhereCondition condition) {
        return dbHelper.delete("FOLDER", condition);
    }

    /**
     * Returns the first FILE row with this id, or null.
     */
    public FileItem getFile(Long id) {
        WhereCondition condition = new WhereCondition().equalTo(FileProperties.id.columnName, id);
        Cursor cursor = dbHelper.query("FILE", condition);
        FileItem fileItem = null;
        if (cursor.moveToNext()) {
            fileItem = FileItemTableBean.fromCursor(cursor);
        }
        cursor.close();
        return fileItem;
    }

    /**
     * Convenience overload with no sort, so the child-folder branch keeps its modified-time order.
     */
    public ArrayList<BaseItem> getItemsForSpace(long parentId, String spaceType) {
        return getItemsBySpace(parentId, spaceType, null);
    }

    /**
     * FOLDER counterpart of queryFiles: never null, and the cursor is closed after reading.
     */
    public ArrayList<FolderItem> queryFolders(Condition... conditions) {
        ArrayList<FolderItem> items = new ArrayList<>();
        Cursor cursor = dbHelper.query("FOLDER", conditions);
        while (cursor.moveToNext()) {
            FolderItem folderItem = FolderItemTableBean.fromCursor(cursor);
            items.add(folderItem);
        }
        cursor.close();
        return items;
    }

    /**
     * 清除本地数据库的脏数据
     */
    public void clearDirtyFlags() {
        //清除FOLDER表中的脏数据
        ArrayList<Long> pendingFolderIds = getPendingIds(true, false);
        // Ids flagged at read time become the update filter, so only those rows get isNewInsert
        // reset to 0.
        WhereCondition folderCondition = new WhereCondition().inValues(FolderProperties.id.columnName, pendingFolderIds.toArray());
        ContentValues folderValues = new ContentValues();
        folderValues.put(FolderProperties.isNewInsert.columnName, 0);
        dbHelper.update("FOLDER", folderValues, folderCondition);
        //清除FILE表中的脏数据
        ArrayList<Long> pendingFileIds = getPendingIds(false, true);
        // File ids are read separately from folder ids, so an id present in both tables is reset
        // in each table on its own.
        WhereCondition fileCondition = new WhereCondition().inValues(FileProperties.id.columnName, pendingFileIds.toArray());
        ContentValues fileValues = new ContentValues();
        fileValues.put(FileProperties.isNewInsert.columnName, 0);
        dbHelper.update("FILE", fileValues, fileCondition);
    }

    /**
     * Both branches delete the non-trashed child folders of folderId. Every file under folderId is
     * then deleted, trashed or not, unlike replaceFolderItems, which keeps trashed files and other
     * users' files.
     */
    public void replaceFolderContents(long folderId, List<BaseItem> items) {
        ArrayList<Long> pendingIds = getPendingIds(true, true);
        if (folderId <= 0) {
            WhereCondition whereCondition = new WhereCondition().equalTo(FolderProperties.parentFolderId.columnName, folderId).notEqualTo(FolderProperties.inTrash.columnName, 1);
            existsFolder(whereCondition);
        } else {
            existsFolder(new WhereCondition().equalTo(FolderProperties.parentFolderId.columnName, folderId).notEqualTo(FolderProperties.inTrash.columnName, 1));
        }
        existsFile(new WhereCondition().equalTo(FileProperties.parentFolderId.columnName, folderId));
        saveItems(items, pendingIds);
    }

    /**
     * Folder counterpart of setFollow; no-op when the id is unknown.
     */
    public void setFolderFollow(long folderId, boolean isFollow) {
        FolderItem folderItem = getFolder(folderId);
        if (folderItem != null) {
            folderItem.set_follow(isFollow);
            saveFolder(folderItem);
        }
    }

    /**
     * 保存item到数据库中。
     *
     * @param item 文件夹或者文件item。
     */
    public void saveItemQuietly(BaseItem item) {
        // Exceptions from the write are printed and swallowed, so callers get no signal of
        // failure.
        try {
            if (item instanceof FolderItem) {
                saveFolder((FolderItem) item);
            } else {
                saveFile((FileItem) item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps saveFile; failures are only printed.
     */
    public void saveFileQuietly(FileItem fileItem) {
        try {
            saveFile(fileItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps saveFolder; failures are only printed.
     */
    public void saveFolderQuietly(FolderItem folderItem) {
        try {
            saveFolder(folderItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through existsFile, so a file row with this id is deleted and the delete result is
     * returned.
     */
    public boolean hasFile(long id) {
        return existsFile(new WhereCondition().equalTo(FileProperties.id.columnName, id));
    }

    /**
     * Runs a delete on FILE with the given condition and returns dbHelper.delete's boolean.
     */
    public boolean existsFile(WhereCondition condition) {
        return dbHelper.delete("FILE", condition);
    }

    /**
     * Non-trashed files directly under folderId, newest modification first, with no owner filter.
     */
    public ArrayList<FileItem> getFolderFiles(long folderId) {
        return queryFiles(new WhereCondition().equalTo(FileProperties.parentFolderId.columnName, folderId).notEqualTo(FileProperties.inTrash.columnName, 1), new QueryCondition().orderBy(FileProperties.modifiedAt, ORDER.DESC));
    }

    /**
     * 清除数据库中文件表
     */
    public void clearTables() {
        // Removes every row from both tables; pending flags are lost with them.
        dbHelper.deleteAll("FOLDER");
        dbHelper.deleteAll("FILE");
    }

    /**
     * When a row exists, only the name is updated and isNewInsert is set to 1, leaving other
     * columns as stored. When no row exists, the whole item is saved quietly with whatever flag it
     * carries.
     */
    public void updateItemName(BaseItem item) {
        WhereCondition whereCondition;
        ContentValues fileValues;
        if (!item.isFolder()) {
            if (getFile(item.id) != null) {
                whereCondition = new WhereCondition().equalTo(FileProperties.id.columnName, item.id);
                fileValues = new ContentValues();
                fileValues.put(FileProperties.isNewInsert.columnName, 1);
                fileValues.put(FileProperties.name.columnName, item.name);
                dbHelper.update("FILE", fileValues, whereCondition);
            } else {
                saveFileQuietly((FileItem) item);
            }
        } else {
            if (getFolder(item.id) != null) {
                whereCondition = new WhereCondition().equalTo(FolderProperties.id.columnName, item.id);
                fileValues = new ContentValues();
                fileValues.put(FolderProperties.isNewInsert.columnName, 1);
                fileValues.put(FolderProperties.name.columnName, item.name);
                dbHelper.update("FOLDER", fileValues, whereCondition);
            } else {
                saveFolderQuietly((FolderItem) item);
            }
        }
    }

    /**
     * At the root (folderId 0 or below), a personal user sees only their own folders. With no
     * contact, or a non-personal user, all non-trashed root folders are returned.
     */
    public ArrayList<FolderItem> getFolders(long folderId) {
        WhereCondition whereCondition = new WhereCondition().equalTo(FolderProperties.parentFolderId.columnName, folderId).notEqualTo(FolderProperties.inTrash.columnName, 1);
        if (folderId <= 0) {
            //根目录下 添加筛选条件
            UserInfo userInfo = SettingProvider.getContact(context);
            if (userInfo != null) {
                long currentSpaceUserId = userInfo.getId();
                if (userInfo.isPersonal_user()) {//个人用户过滤所属人
                    whereCondition.equalTo(FolderProperties.userId.columnName, currentSpaceUserId);
                }
            }
        }
        return queryFolders(whereCondition, new QueryCondition().orderBy(FolderProperties.modifiedAt, ORDER.DESC));
    }

    /**
     * Personal folders followed by personal files, each already ordered by modifiedAt descending.
     */
    public ArrayList<BaseItem> getPersonalItems(long folderId) {
        ArrayList<BaseItem> items = new ArrayList<>();
        ArrayList<FolderItem> folders = getPersonalFolders(folderId);
        ArrayList<FileItem> files = getPersonalFiles(folderId);
        items.addAll(folders);
        items.addAll(files);
        return items;
    }

    /**
     * Filters on the personal space but not on owner, the reverse of getPersonalFiles.
     */
    public ArrayList<FolderItem> getPersonalFolders(long folderId) {
        WhereCondition whereCondition = new WhereCondition().equalTo(FolderProperties.parentFolderId.columnName, folderId).notEqualTo(FolderProperties.inTrash.columnName, 1);
        whereCondition.equalTo(FolderProperties.spaceType.columnName, new SpaceType(SpaceType.Type.personal_space).getDbType());
        return queryFolders(whereCondition, new QueryCondition().orderBy(FolderProperties.modifiedAt, ORDER.DESC));
    }

    /**
     * Filters on owner but not on space; a stored contact is required because getId is called on
     * it directly.
     */
    public ArrayList<FileItem> getPersonalFiles(long folderId) {
        long currentSpaceUserId = SettingProvider.getContact(context).getId();
        WhereCondition whereCondition = new WhereCondition()
                .equalTo(FileProperties.parentFolderId.columnName, folderId)
                .notEqualTo(FileProperties.inTrash.columnName, 1);
        whereCondition.equalTo(FileProperties.userId.columnName, currentSpaceUserId);
        return queryFiles(whereCondition, new QueryCondition().orderBy(FileProperties.modifiedAt, ORDER.DESC));
    }

    /**
     * At the root the query is limited to the collab space. There is no trash filter, and only
     * folders are returned.
     */
    public ArrayList<BaseItem> getCollabFolders(long folderId) {
        ArrayList<BaseItem> items = new ArrayList<>();
        WhereCondition whereCondition = new WhereCondition().
                equalTo(FolderProperties.parentFolderId.columnName, folderId);
        if (folderId == 0) {
            whereCondition.equalTo(FolderProperties.spaceType.columnName, new SpaceType(SpaceType.Type.collab_space).getDbType());
        }
        ArrayList<FolderItem> folders = queryFolders(whereCondition, new QueryCondition().orderBy(FolderProperties.modifiedAt, ORDER.DESC));
        if (folders != null) {
            items.addAll(folders);
        }
        return items;
    }

    /**
     * Files are checked first, so when a file and a folder share an id the file is returned; null
     * when neither exists.
     */
    public BaseItem getItem(long id) {
        BaseItem baseItem = getFile(id);
        if (baseItem == null) {
            baseItem = getFolder(id);
        }
        return baseItem;
    }

}
