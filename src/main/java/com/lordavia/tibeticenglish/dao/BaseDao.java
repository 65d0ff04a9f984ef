package com.lordavia.tibeticenglish.dao;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Data Access Object
 *
 * Objects of this class just hold the reference to the database
 *
 */
public class BaseDao {
    /**
     * Every DAO built on the same helper shares its one underlying database connection.
     */
    protected SQLiteOpenHelper mDBHelper;
    public BaseDao(SQLiteOpenHelper helper) {
        mDBHelper = helper;
    }
}
