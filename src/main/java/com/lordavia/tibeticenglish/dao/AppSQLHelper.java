/*
 * Opens the SQLite database named APP at schema version 3 and, when the database file is first
 * created, builds the TASKS table plus the group, card and phrase tables whose DDL strings come
 * from CardGroupDao, CardDao and PhraseDao.
 */
package com.lordavia.tibeticenglish.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppSQLHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper runs onCreate only for a new database file and calls onUpgrade when this
     * number rises on an existing file.
     */
    private static final int DB_VERSION = 3;
    private static final String DB_NAME = "APP";

    public AppSQLHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE TASKS(ID INTEGER PRIMARY KEY,CREATE_TIME DATETIME,RESULT INTEGER,SRC_TXT TEXT,SRC_LANG INTEGER,DST_TXT TEXT,DST_LANG INTEGER,STEP INTEGER,FAVORITE INTEGER)");
        db.execSQL(CardGroupDao.CREATE_TABLE_GROUPS);
        db.execSQL(CardDao.CREATE_TABLE_CARD);
        db.execSQL(PhraseDao.CREATE_TABLE_PHRASE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration steps are performed
    }
}
