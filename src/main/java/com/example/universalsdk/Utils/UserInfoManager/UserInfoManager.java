/*
 * Keeps one row per account in the user_info table, keyed by username. init must run first, since
 * it makes the helper every other method uses; the table is created when the file is first opened.
 * Writes replace a username's whole row and stamp it with the current time, so the newest login
 * has the highest time. getAllUserInfo returns the rows in no set order.
 */
package com.example.universalsdk.Utils.UserInfoManager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.universalsdk.Mapper.StoreUserInfoMapper;

import java.util.ArrayList;

/**
 * SQLite store of the accounts that logged in on this device, for auto-login.
 */
public class UserInfoManager {
    private static UserInfoManager instance;
    private SQLiteOpenHelper helper;

    public static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    public void init(Context context) {
        // The table is made once, when the database file is first opened.
        helper = new SQLiteOpenHelper(context, "universalSDKUser.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE user_info (username TEXT PRIMARY KEY, password TEXT, phone TEXT,"
                        + " user_id TEXT, token TEXT, age_status TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Adds the account, or replaces it and makes it the newest.
     */
    public void addNormalUserInfo(String username, String password, String phone, String userId, String token, String ageStatus) {
        // Values follow the table's column order, username first and time last; the username
        // primary key makes INSERT OR REPLACE overwrite an existing row.
        helper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO user_info VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{username, password, phone, userId, token, ageStatus, System.currentTimeMillis()});
    }

    public void deleteUserInfo(String username) {
        helper.getWritableDatabase().execSQL("DELETE FROM user_info WHERE username = ?", new Object[]{username});
    }

    /**
     * @return the account's row, already on it, or null when it is not stored
     */
    public Cursor searchNormalUserInfoByUserName(String username) {
        // Like add and delete, this needs init to have run.
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT * FROM user_info WHERE username = ?", new String[]{username});
        if (cursor.moveToFirst()) {
            // The caller owns the returned cursor and must close it.
            return cursor;
        }
        cursor.close();
        return null;
    }

    /**
     * @return every stored account, or null before init
     */
    public ArrayList<StoreUserInfoMapper> getAllUserInfo() {
        if (helper == null) {
            return null;
        }
        ArrayList<StoreUserInfoMapper> list = new ArrayList<>();
        // Columns are read by position: 0 username, 1 password, 2 time. The cursor closes when the
        // block ends, and an empty table gives an empty list.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT username, password, time FROM user_info", null)) {
            while (cursor.moveToNext()) {
                list.add(new StoreUserInfoMapper(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        }
        return list;
    }
}
