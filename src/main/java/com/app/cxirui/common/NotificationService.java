/*
 * Stores shown push notifications as rows in a local SQLite table through one lazily created
 * instance. getInstance builds the instance from the application context. The open helper creates
 * the table when the database file is first made, and save copies each field of an XGNotification
 * into a new row.
 */
package com.app.cxirui.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 保存已显示的信鸽通知（SQLite 数据库 xg_notification.db，表 notification）
 */
public class NotificationService {

    private static NotificationService notificationService;

    private final SQLiteOpenHelper dbHelper;

    private NotificationService(Context context) {
        // The schema is at version 1 and onUpgrade does nothing, so the table comes only from
        // onCreate when the database file is first created.
        dbHelper = new SQLiteOpenHelper(context, "xg_notification.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS notification (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "msg_id INTEGER, title TEXT, content TEXT, notificationActionType INTEGER, "
                        + "activity TEXT, update_time TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized NotificationService getInstance(Context context) {
        if (notificationService == null) {
            // Using the application context keeps the singleton from holding on to the Activity or
            // Service that first asked for it.
            notificationService = new NotificationService(context.getApplicationContext());
        }
        return notificationService;
    }

    public void save(XGNotification notification) {
        ContentValues values = new ContentValues();
        values.put("msg_id", notification.msg_id);
        values.put("title", notification.title);
        values.put("content", notification.content);
        values.put("notificationActionType", notification.notificationActionType);
        values.put("activity", notification.activity);
        values.put("update_time", notification.update_time);
        // getWritableDatabase opens the database on the calling thread, creating it on the first
        // call. The id column is filled by AUTOINCREMENT.
        dbHelper.getWritableDatabase().insert("notification", null, values);
    }
}
