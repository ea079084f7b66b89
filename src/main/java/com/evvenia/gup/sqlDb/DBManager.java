/*
 * Keeps logged-in accounts in a one-table SQLite database, one row per uid, holding the account as
 * Gson JSON and a login count. save inserts or replaces, queryAll lists rows in rowid order, and
 * queryAuthCode and deleteByUID work on one uid; each call opens the database through the shared
 * helper.
 */
package com.evvenia.gup.sqlDb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvenia.gup.mvpBean.AccountBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的登录账号：账号 JSON 与登录次数，按登录先后排列（rowid）
 */
public class DBManager {
    private static DBManager instance;
    private final Context context;
    private final SQLiteOpenHelper helper;

    private DBManager(Context context) {
        this.context = context;
        // Version 1 of giant_account.db; onCreate builds the table the first time the database is
        // opened.
        helper = new SQLiteOpenHelper(context, "giant_account.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE account (uid TEXT PRIMARY KEY, json TEXT, login_count INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    // One per application; a new application (as in each Robolectric test) gets its own.
    public static synchronized DBManager getInstance(Context context) {
        // Holding the application context, not an activity, keeps the singleton from holding a
        // screen alive.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DBManager(app);
        }
        return instance;
    }

    /**
     * 保存登录的账号：再次登录时次数加一；REPLACE 写入新行，rowid 最大即最近登录
     */
    public void save(AccountBean bean) {
        // The subquery reads the old count before REPLACE deletes the row, so a first save stores
        // 1 and the third save of one uid stores 3; the replacing row gets a new rowid, which
        // moves that account to the end of queryAll.
        helper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO account (uid, json, login_count) VALUES (?, ?, 1 + IFNULL((SELECT login_count FROM account WHERE uid = ?), 0))",
                new Object[]{bean.uid, new Gson().toJson(bean), bean.uid});
    }

    /**
     * @return 全部账号，最早登录的在前
     */
    public List<AccountBean> queryAll() {
        List<AccountBean> list = new ArrayList<AccountBean>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT json, login_count FROM account ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            AccountBean bean = new Gson().fromJson(cursor.getString(0), AccountBean.class);
            // The count comes from its own column, which save keeps current.
            bean.setLoginCount(cursor.getInt(1));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    public void deleteByUID(String uid) {
        // A uid with no row deletes nothing.
        helper.getWritableDatabase().delete("account", "uid = ?", new String[]{uid});
    }

    /**
     * @return 账号的 authcode，没有该账号时为 ""
     */
    public String queryAuthCode(String uid) {
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT json FROM account WHERE uid = ?", new String[]{uid});
        String authCode = cursor.moveToFirst() ? new Gson().fromJson(cursor.getString(0), AccountBean.class).getAuthCode() : "";
        cursor.close();
        return authCode;
    }
}
