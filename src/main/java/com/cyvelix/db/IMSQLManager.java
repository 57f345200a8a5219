/*
 * Provides static helpers that store and read chat messages in a single SQLite table, through a
 * lazily created singleton that takes its database from SQLManager. Reads return pages of 18 rows
 * sorted newest first by server_time, then message_id, then id, and readCursor turns each row into
 * an IMMessage. Writes insert one message, update rows matching a mark, or set local_path by
 * message_id. The is_read and is_com flags are stored inverted, with 0 meaning true, on both the
 * read and write sides. closeInstance releases the database and clears the singleton, so the next
 * call opens it again.
 */
package com.cyvelix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zaldarix.model.IMMessage;
import com.zaldarix.model.MessageType;
import com.zaldarix.model.Upload;
import com.cyvelix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.utils.L;

/**
 * 描述:IM内层使用的SQLManager
 */
public class IMSQLManager extends SQLManager {
    /**
     * Shared by all the static methods; release() sets it back to null.
     */
    private static IMSQLManager instance;

    private IMSQLManager(Context context) {
        super(context);
    }

    //从Sqlite中找到最后一条数据的message_id
    public static int initHelper(Context context) {
        // Stays 0 when the table is empty or when any exception occurs, because the catch block
        // swallows the error.
        int chatId = 0;
        try {
            String getLastIdSql = "select * from " + DataBaseHelper.TABLE_NAME + " order by message_id DESC limit 1";
            Cursor cursor = getInstance(context).getDatabase().rawQuery(getLastIdSql, null);
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    chatId = cursor.getInt(cursor.getColumnIndexOrThrow("message_id"));
                }
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
        }
        return chatId;
    }

    /**
     * When currentIndex is 0 or less, returns the newest 18 messages. Otherwise it returns up to
     * 18 messages whose server_time is strictly lower than currentIndex, so rows whose time equals
     * currentIndex are left out.
     */
    public static List<IMMessage> getMessages(Context context, long currentIndex) {
        List<IMMessage> messages;
        // Only the first page is reversed into oldest-first order; pages of older messages keep
        // the newest-first order of the query.
        boolean reverse = true;
        // While DataBaseHelper.queryDisabled is set, the database is not touched and an empty list
        // is returned.
        if (!DataBaseHelper.queryDisabled) {
            Cursor cursor = null;
            if (currentIndex <= 0) {
                String querySql = "SELECT * FROM " + DataBaseHelper.TABLE_NAME
                        + " ORDER BY server_time DESC , message_id DESC , id DESC LIMIT 18";
                cursor = getInstance(context).getDatabase().rawQuery(querySql, null);
            } else {
                String querySql = "SELECT * FROM " + DataBaseHelper.TABLE_NAME
                        + " WHERE server_time < ? ORDER BY server_time DESC , message_id DESC , id DESC LIMIT 18";
                cursor = getInstance(context).getDatabase().rawQuery(querySql, new String[]{String.valueOf(currentIndex)});
                reverse = false;
            }
            messages = readCursor(cursor, reverse);
            cursor.close();
        } else {
            messages = new ArrayList<>();
        }
        return messages;
    }

    /**
     * Reads count rows starting at the first one. If any column lookup throws, the loop stops and
     * the stack trace is printed; the rows read so far are returned unreversed.
     */
    private static List<IMMessage> readCursor(Cursor cursor, boolean isReversed) {
        L.d("KF5", "查询数据");
        List<IMMessage> messages = new ArrayList<>();
        int count = cursor.getCount();
        if (count != 0) {
            if (cursor.moveToFirst()) {
                try {
                    for (int i = 0; i < count; i++) {
                        IMMessage message = new IMMessage();
                        message.setId(cursor.getInt(cursor.getColumnIndexOrThrow("message_id")));
                        message.setChatId(cursor.getInt(cursor.getColumnIndexOrThrow("chat_id")));
                        message.setCreated(cursor.getLong(cursor.getColumnIndexOrThrow("server_time")));
                        String content = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        message.setMessage(content);
                        // The stored value is inverted: 0 means read, and any other value means
                        // unread.
                        message.setRead(cursor.getInt(cursor.getColumnIndexOrThrow("is_read")) == 0);
                        boolean isCom = cursor.getInt(cursor.getColumnIndexOrThrow("is_com")) == 0;
                        message.setCom(isCom);
                        message.setValue(cursor.getString(cursor.getColumnIndexOrThrow("mark")));
                        String type = cursor.getString(cursor.getColumnIndexOrThrow("message_type"));
                        message.setType(type);
                        if (TextUtils.equals("chat.upload", type)) {
                            // For upload messages, any nonzero stored state becomes status -1 and
                            // zero becomes 0; every other type keeps its stored state.
                            if (cursor.getInt(cursor.getColumnIndexOrThrow("state")) != 0) {
                                message.setStatus(-1);
                            } else {
                                message.setStatus(0);
                            }
                        } else {
                            message.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
                        }
                        if (TextUtils.equals("chat.upload", type)) {
                            Upload upload = new Upload();
                            String file_type = cursor.getString(cursor.getColumnIndexOrThrow("file_type"));
                            upload.setType(file_type);
                            String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                            upload.setUrl(url);
                            String fileName = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
                            upload.setName(fileName);
                            String local = cursor.getString(cursor.getColumnIndexOrThrow("local_path"));
                            upload.setLocalPath(local);
                            message.setUpload(upload);
                            // An "amr" file becomes VOICE, an image suffix becomes IMAGE and
                            // anything else becomes FILE. Outside uploads, "chat.system" becomes
                            // SYSTEM and every other type becomes TEXT.
                            if (TextUtils.equals("amr", file_type)) {
                                message.setMessageType(MessageType.VOICE);
                            } else if (Utils.isImage(file_type)) {
                                message.setMessageType(MessageType.IMAGE);
                            } else {
                                message.setMessageType(MessageType.FILE);
                            }
                        } else if (TextUtils.equals("chat.system", type)) {
                            message.setMessageType(MessageType.SYSTEM);
                        } else {
                            message.setMessageType(MessageType.TEXT);
                        }
                        messages.add(message);
                        cursor.moveToNext();
                    }
                    if (isReversed) {
                        reverseList(messages);
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
        return messages;
    }


    /**
     * Reverses the list in place by copying it aside and refilling it backwards, so [a, b, c]
     * becomes [c, b, a]. The caller relies on this in-place change and does not use the return
     * value.
     */
    private static List<IMMessage> reverseList(List<IMMessage> imMessages) {
        List<IMMessage> temp = new ArrayList<>();
        temp.addAll(imMessages);
        imMessages.clear();
        for (int i = temp.size() - 1; i >= 0; i--) {
            imMessages.add(temp.get(i));
        }
        return imMessages;
    }

    //插入数据
    public static void insertMessage(Context context, IMMessage data) {
        if (data == null)
            return;
        L.d("KF5", "插入消息");
        // Booleans are written inverted (true becomes 0) to match how readCursor decodes them.
        ContentValues values = new ContentValues();
        try {
            values.put("chat_id", data.getChatId());
            values.put("message_type", data.getType());
            values.put("is_read", data.isRead() ? 0 : 1);
            values.put("message", data.getMessage());
            values.put("server_time", data.getCreated());
            values.put("message_id", data.getId());
            values.put("is_com", data.isCom() ? 0 : 1);
            values.put("mark", data.getValue());
            values.put("state", data.getStatus());
            // The upload columns are filled only when getUploadId() is positive and an Upload is
            // attached; otherwise they are not set in the row.
            if (data.getUploadId() > 0) {
                Upload upload = data.getUpload();
                if (upload != null) {
                    values.put("file_type", upload.getType());
                    values.put("url", upload.getUrl());
                    values.put("file_name", upload.getName());
                    values.put("local_path", upload.getLocalPath());
                }
            }

            // A failed insert is only printed; the caller is not told.
            getInstance(context).getDatabase().insert(DataBaseHelper.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            values.clear();
        }
    }


    /**
     * Sets state on every row whose mark equals the given mark. If no row matches, nothing
     * changes, and exceptions are swallowed.
     */
    public static void updateStatus(Context context, String mark, int status) {
        ContentValues values = new ContentValues();
        try {
            values.put("state", status);
            getInstance(context).getDatabase().update(DataBaseHelper.TABLE_NAME, values, "mark = ?", new String[]{mark});
        } catch (Exception e) {
        } finally {
            values.clear();
        }
    }


    /**
     * Finds rows by the given mark but also writes data.getValue() into mark, so the row can be
     * re-keyed. The message text is overwritten only for "chat.msg", and the upload update touches
     * file_type and url but leaves file_name and local_path as they are.
     */
    public static void updateMessageByMark(Context context, String mark, IMMessage data) {
        L.d("KF5", "通过标示更新状态");

        ContentValues values = new ContentValues();
        try {
            values.put("chat_id", data.getChatId());
            values.put("message_type", data.getType());
            values.put("is_read", data.isRead() ? 0 : 1);
            if (TextUtils.equals("chat.msg", data.getType())) {
                values.put("message", data.getMessage());
            }
            values.put("server_time", data.getCreated());
            values.put("message_id", data.getId());
            values.put("is_com", data.isCom() ? 0 : 1);
            values.put("state", data.getStatus());
            values.put("mark", data.getValue());
            if (data.getUploadId() > 0) {
                Upload upload = data.getUpload();
                if (upload != null) {
                    values.put("file_type", upload.getType());
                    values.put("url", upload.getUrl());
                }
            }
            getInstance(context).getDatabase().update(DataBaseHelper.TABLE_NAME, values, "mark = ?", new String[]{mark});
        } catch (Exception e) {
        } finally {
            values.clear();
        }
    }

    /**
     * 关闭实例
     */
    public static void closeInstance(Context context) {
        getInstance(context).release();
    }

    public static void updateLocalPath(Context context, String localPath, int uploadId) {
        // A null or empty path writes nothing. Rows are matched on the message_id column using
        // uploadId.
        if (!TextUtils.isEmpty(localPath)) {
            ContentValues values = new ContentValues();
            values.put("local_path", localPath);
            getInstance(context).getDatabase().update(DataBaseHelper.TABLE_NAME, values, "message_id = ?", new String[]{String.valueOf(uploadId)});
        }
    }

    /**
     * Created on first use with the context supplied at that time; later contexts are ignored
     * until release() clears the instance.
     */
    private static IMSQLManager getInstance(Context context) {
        if (instance == null) {
            instance = new IMSQLManager(context);
        }

        return instance;
    }

    /**
     * 释放数据库实例对象
     */
    @Override
    protected void release() {
        // The base class closes the database and drops the helper, and clearing instance lets the
        // next getInstance build a fresh manager.
        super.release();
        instance = null;
    }
}
