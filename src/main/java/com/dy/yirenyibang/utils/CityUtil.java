/*
 * Builds the area SQLite database once from SQL text in the assets, then answers read-only queries
 * on it by path. The database is filled under a temporary name and renamed only after every
 * statement has committed. A failed build therefore leaves nothing under the real name, and the
 * next call tries again. Callers fetch names and ids in matching order and use the ids to query
 * the next level down.
 */
package com.dy.yirenyibang.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Provinces, cities and counties from the area database that ships as assets/area.sql
 * (tables province, city, district), built into the app's databases dir on first use.
 */
public class CityUtil {
    private static final String DB_NAME = "area.db";

    /** Returns the database path, or "1" when it can't be built. */
    public static String setDB(Context context) {
        File file = context.getDatabasePath(DB_NAME);
        // Any existing file is taken as complete; its contents are not checked.
        if (file.exists()) {
            return file.getPath();
        }
        file.getParentFile().mkdirs();
        File tmp = context.getDatabasePath(DB_NAME + ".tmp");
        // Clears a temporary database, and its side files, left by an earlier failed build.
        SQLiteDatabase.deleteDatabase(tmp);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("area.sql"), "UTF-8"));
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmp, null);
            db.beginTransaction();
            try {
                String line;
                // Each non-blank line runs as one statement, so the script must keep one statement
                // per line.
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        db.execSQL(line);
                    }
                }
                // Without this, endTransaction rolls every insert back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                db.close();
                reader.close();
            }
            if (!tmp.renameTo(file)) {
                throw new Exception("rename failed: " + tmp.getPath());
            }
            return file.getPath();
        } catch (Exception e) {
            LogUtil.log(e.toString());
            // A statement that threw has already been rolled back in the finally block; dropping
            // the temp file lets the next call start clean.
            SQLiteDatabase.deleteDatabase(tmp);
            return "1";
        }
    }

    public static List<String> getProSet(String dbPath) {
        // Names and ids share ORDER BY id, so index i of this list and of getProId refer to the
        // same province; the city pair works the same way.
        return query(dbPath, "SELECT name FROM province ORDER BY id");
    }

    public static List<String> getProId(String dbPath) {
        return query(dbPath, "SELECT id FROM province ORDER BY id");
    }

    public static List<String> getCitySet(String dbPath, String provinceId) {
        return query(dbPath, "SELECT name FROM city WHERE province_id = ? ORDER BY id", provinceId);
    }

    public static List<String> getCityId(String dbPath, String provinceId) {
        return query(dbPath, "SELECT id FROM city WHERE province_id = ? ORDER BY id", provinceId);
    }

    /** The province's kind (省, 直辖市, 自治区, 特别行政区), or null for an unknown province. */
    public static String getTypeName(String dbPath, String provinceId) {
        List<String> list = query(dbPath, "SELECT type_name FROM province WHERE id = ?", provinceId);
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<String> getDistrict(String dbPath, String cityId) {
        return query(dbPath, "SELECT name FROM district WHERE city_id = ? ORDER BY id", cityId);
    }

    /**
     * Opens and closes the database on every call. Args bind to the ? placeholders, and column 0
     * of each row comes back as a string, numeric ids included. No rows give an empty list.
     */
    private static List<String> query(String dbPath, String sql, String... args) {
        List<String> list = new ArrayList<String>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return list;
    }
}
