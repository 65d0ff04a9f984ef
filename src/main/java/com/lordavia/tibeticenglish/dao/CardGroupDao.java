/*
 * Keeps named card groups in the CARD_GROUP table, one row per group with an id and a name; these
 * ids are what CardDao stores in GROUP_ID. initFavoriteGroup seeds a fixed group with id 1 named
 * FAVORITE when no row has that id, while insertCardGroup lets SQLite assign ids to other groups.
 * Methods read and write through the helper held by BaseDao and build WHERE clauses from integer
 * ids.
 */
package com.lordavia.tibeticenglish.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordavia.tibeticenglish.domain.CardGroup;

import java.util.ArrayList;
import java.util.List;

public class CardGroupDao extends BaseDao{

    interface Tables {
        String CARD_GROUP = "CARD_GROUP";
    }

    interface Columns {
        String ID = "ID";
        String NAME = "NAME";
    }

    static final String CREATE_TABLE_GROUPS = "CREATE TABLE " + Tables.CARD_GROUP + "(" + Columns.ID + " INTEGER PRIMARY KEY," +
            Columns.NAME + " TEXT" + ")";

    private static final String FAVORITE_NAME = "FAVORITE";
    /**
     * Public so callers can address the seeded group; since ID is the primary key, it can hold
     * only one row.
     */
    public static final int FAVORITE_ID = 1;

    public CardGroupDao(SQLiteOpenHelper helper) {
        super(helper);
    }

    /**
     * Safe to call repeatedly: the check tests id 1, not the name, so it inserts at most once, and
     * if some other group already owns id 1 nothing is inserted and that row keeps its own name.
     */
    public void initFavoriteGroup() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        Cursor cursor = db.query(Tables.CARD_GROUP, new String[] {Columns.NAME}, Columns.ID + "=" + Integer.toString(FAVORITE_ID), null,
                null, null, null);
        boolean favoriteGroupMissing;
        // moveToNext returns false when the query found no row, meaning id 1 is free.
        favoriteGroupMissing = !cursor.moveToNext();      //not exists
        cursor.close();
        if (favoriteGroupMissing) {
            ContentValues cv = new ContentValues();
            // The id is set explicitly here, unlike insertCardGroup, so the favorite group always
            // gets id 1.
            cv.put(Columns.ID, FAVORITE_ID);
            cv.put(Columns.NAME, FAVORITE_NAME);
            db.insert(Tables.CARD_GROUP, null, cv);
        }
    }

    public int insertCardGroup(CardGroup group) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Columns.NAME, group.getName());
        db.insert(Tables.CARD_GROUP, null, cv);
        // Same id read-back as in CardDao.insertCard; the id stays 0 only if the query returns no
        // row.
        Cursor cursor = db.rawQuery("select last_insert_rowid() from " + Tables.CARD_GROUP, null);
        int id = 0;
        if (cursor.moveToNext()) {
            id = cursor.getInt(0);
        }
        group.setId(id);
        cursor.close();
        return id;
    }

    //Only the name field is updated
    public int updateCardGroupName(CardGroup group) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Columns.NAME, group.getName());
        // Returns the number of rows changed, 0 when no group has that id.
        return db.update(Tables.CARD_GROUP, cv, Columns.ID + "=" + Integer.toString(group.getId()), null);
    }

    /**
     * Removes only the group row; cards whose GROUP_ID points to it stay in CARD. Deleting id 1
     * frees it, so a later initFavoriteGroup call recreates the favorite group.
     */
    public int deleteCardGroup(CardGroup group) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        return db.delete(Tables.CARD_GROUP, Columns.ID + "=" + Integer.toString(group.getId()), null);
    }

    public List<CardGroup> getAllGroups() {
        List<CardGroup> ret = new ArrayList<>();
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        // No WHERE and no ORDER BY, so every group is returned in whatever order SQLite yields,
        // including the favorite group once seeded.
        Cursor cursor = db.query(Tables.CARD_GROUP, new String[]{Columns.ID, Columns.NAME}, null,
                null, null, null, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(Columns.NAME));
            int id = cursor.getInt(cursor.getColumnIndex(Columns.ID));
            CardGroup group = new CardGroup();
            group.setId(id);
            group.setName(name);
            ret.add(group);
        }
        cursor.close();
        return ret;
    }

    public CardGroup getCardGroup(int id) {
        CardGroup ret = null;
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.query(Tables.CARD_GROUP, new String[]{Columns.NAME}, Columns.ID + "=" + Integer.toString(id),
                null, null, null, null);
        if (cursor.moveToNext()) {
            ret = new CardGroup();
            ret.setId(id);
            // Index 0 is NAME because it is the only projected column.
            ret.setName(cursor.getString(0));
        }
        cursor.close();
        return ret;
    }
}
