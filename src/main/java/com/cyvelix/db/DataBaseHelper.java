// Replaces a missing part of the bundled help-desk SDK: the chat message database of IMSQLManager.
package com.cyvelix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One table of chat messages per user database (kf5_chat_<uid>.db).
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "kf5_chat_message";
    /** When set, IMSQLManager.getMessages returns no rows. */
    public static boolean queryDisabled = false;

    public DataBaseHelper(Context context, String dbName) {
        // Version 1 with an empty onUpgrade. A schema change needs a version bump and migration
        // code, or existing databases keep the old table.
        super(context, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps this harmless when the table is already there. id is the local row
        // key, separate from message_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER, chat_id INTEGER, server_time INTEGER, "
                + "message TEXT, is_read INTEGER, is_com INTEGER, mark TEXT, message_type TEXT, state INTEGER, "
                + "file_type TEXT, url TEXT, file_name TEXT, local_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
