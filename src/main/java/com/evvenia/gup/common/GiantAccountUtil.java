/*
 * Keeps plain-text copies of login data in the app's external files directory: the whole account
 * table as JSON, and the visitor account as text. Writes go through one helper that logs I/O
 * errors instead of throwing. The visitor read returns null on any I/O error, a missing file
 * included.
 */
package com.evvenia.gup.common;

import android.content.Context;

import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.GLog;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 账号文件，位于应用的外部文件目录
 */
public class GiantAccountUtil {
    private static final String ACCOUNTS_FILE = "giant_accounts.json";
    private static final String VISITOR_FILE = "giant_visitor.txt";

    /**
     * 把数据库中的账号以 JSON 写入文件
     */
    public static void readDBDataToFile(Context context) {
        // Rewrites the full current table each time, so the file mirrors DBManager after every
        // call.
        write(context, ACCOUNTS_FILE, new Gson().toJson(DBManager.getInstance(context).queryAll()));
    }

    public static void saveVisitorToFile(Context context, String account) {
        write(context, VISITOR_FILE, account);
    }

    /**
     * @return 游客账号，没有时为 null
     */
    public static String getVisitorFromFile(Context context) {
        try {
            FileInputStream in = new FileInputStream(new File(context.getExternalFilesDir(null), VISITOR_FILE));
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            // Decoded as UTF-8, matching how write encodes it.
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static void write(Context context, String name, String text) {
        try {
            // FileOutputStream truncates an existing file, so each write replaces the earlier
            // content.
            FileOutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(null), name));
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            GLog.e("write " + name + ": " + e);
        }
    }
}
