/*
 * Stores and reads flashcards in the CARD table, one row per card with source and destination
 * texts, their language codes, a group id and a history id. Every method takes the database from
 * the helper held by BaseDao, builds its WHERE clause by joining integer ids into the SQL text,
 * and maps cursor rows to Card objects by column name. Cards point to a CardGroup through GROUP_ID
 * and to a history entry through HISTORY_ID. Lookups by history id return only the first matching
 * row, while removeCardByHistoryId deletes every matching row. AppSQLHelper runs CREATE_TABLE_CARD
 * when the database is first created.
 */
package com.lordavia.tibeticenglish.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordavia.tibeticenglish.domain.Card;

import java.util.ArrayList;
import java.util.List;

public class CardDao extends BaseDao {

    /**
     * Table name shared by the DDL and every query in this class.
     */
    interface Tables {
        String CARD = "CARD";
    }

    /**
     * These names serve as DDL column names, ContentValues keys and cursor lookup keys, so
     * renaming one here changes all three at once.
     */
    interface Columns {
        String ID = "ID";
        String SRC_LANG = "SRC_LANG";
        String SRC_TXT = "SRC_TXT";
        String DST_LANG = "DST_LANG";
        String DST_TXT = "DST_TXT";
        String GROUP_ID = "GROUP_ID";
        String HISTORY_ID = "HISTORY_ID";
    }

    /**
     * ID INTEGER PRIMARY KEY aliases the SQLite rowid, so a row inserted without an ID gets one
     * assigned automatically.
     */
    static final String CREATE_TABLE_CARD = "CREATE TABLE " + Tables.CARD + "(" + Columns.ID + " INTEGER PRIMARY KEY," +
            Columns.SRC_LANG + " INTEGER," +
            Columns.SRC_TXT + " TEXT," +
            Columns.DST_LANG + " INTEGER," +
            Columns.DST_TXT + " TEXT," +
            Columns.GROUP_ID + " INTEGER," +
            Columns.HISTORY_ID + " INTEGER" + ")";

    public CardDao(SQLiteOpenHelper helper) {
        super(helper);
    }

    /**
     *
     * @return the id of the new record, which is also set on the card; 0 if it could not be read
     */
    public int insertCard(Card card) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // ID is left out so SQLite assigns it; any id already on the card is ignored and then
        // overwritten.
        cv.put(Columns.SRC_LANG, card.getSrcLang());
        cv.put(Columns.SRC_TXT, card.getSrcTxt());
        cv.put(Columns.DST_LANG, card.getDstLang());
        cv.put(Columns.DST_TXT, card.getDstTxt());
        cv.put(Columns.GROUP_ID, card.getGroupId());
        cv.put(Columns.HISTORY_ID, card.getHistoryId());
        db.insert(Tables.CARD, null, cv);
        // last_insert_rowid() gives the rowid of the latest insert on this connection; selecting
        // it from CARD repeats that value once per table row, and only the first row is read.
        Cursor cursor = db.rawQuery("select last_insert_rowid() from " + Tables.CARD, null);
        int id = 0;
        if (cursor.moveToNext()) {
            id = cursor.getInt(0);
        }
        // The card passed in is updated in place, so callers can keep using it with its new id.
        card.setId(id);
        cursor.close();
        return id;
    }

    /**
     * Only GROUP_ID changes, which moves the card to another group; the return value is the number
     * of rows changed, 0 when no card has that id.
     */
    public int updateCardGroup(Card card) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Columns.GROUP_ID, card.getGroupId());
        return db.update(Tables.CARD, cv, Columns.ID + "=" + Integer.toString(card.getId()), null);
    }

    /**
     * Deletes by id alone and returns the number of rows removed, 0 or 1 because ID is the primary
     * key.
     */
    public int deleteCard(Card card) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        return db.delete(Tables.CARD, Columns.ID + "=" + card.getId(), null);
    }

    /**
     * @return    all the records when the length <= 0
     */
    public List<Card> getCardsByGroupId(int groupId, int length) {
        List<Card> ret = new ArrayList<>();
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor;
        // A positive length becomes the LIMIT clause: length 5 passes "5" and yields at most 5
        // cards. With no ORDER BY, SQLite decides which rows those are.
        if (length > 0) {
            cursor = db.query(Tables.CARD, new String[] {Columns.ID, Columns.SRC_LANG, Columns.SRC_TXT, Columns.DST_LANG,
                            Columns.DST_TXT, Columns.HISTORY_ID},  Columns.GROUP_ID + "=" + Integer.toString(groupId),
                    null, null, null, null, Integer.toString(length));
        } else {
            cursor = db.query(Tables.CARD, new String[] {Columns.ID, Columns.SRC_LANG, Columns.SRC_TXT, Columns.DST_LANG,
                            Columns.DST_TXT, Columns.HISTORY_ID},  Columns.GROUP_ID + "=" + Integer.toString(groupId),
                    null, null, null, null);
        }
        // An empty group gives an empty list, never null.
        while (cursor.moveToNext()) {
            Card card = new Card();
            // getColumnIndex returns -1 for a column missing from the projection, so every column
            // read here must also be listed in the query above.
            card.setId(cursor.getInt(cursor.getColumnIndex(Columns.ID)));
            card.setSrcLang(cursor.getInt(cursor.getColumnIndex(Columns.SRC_LANG)));
            card.setSrcTxt(cursor.getString(cursor.getColumnIndex(Columns.SRC_TXT)));
            card.setDstLang(cursor.getInt(cursor.getColumnIndex(Columns.DST_LANG)));
            card.setDstTxt(cursor.getString(cursor.getColumnIndex(Columns.DST_TXT)));
            // GROUP_ID is not in the projection; the argument is used instead, and the WHERE
            // clause guarantees it matches the row.
            card.setGroupId(groupId);
            card.setHistoryId(cursor.getInt(cursor.getColumnIndex(Columns.HISTORY_ID)));
            ret.add(card);
        }
        cursor.close();
        return ret;
    }

    /**
     * Returns null when no card has this history id; if several do, only the first row the cursor
     * yields is mapped.
     */
    public Card findCardWithHistoryId(int historyId) {
        Card ret = null;
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.query(Tables.CARD, new String[] {Columns.ID, Columns.SRC_LANG, Columns.SRC_TXT, Columns.DST_LANG,
                        Columns.DST_TXT, Columns.HISTORY_ID, Columns.GROUP_ID},
                Columns.HISTORY_ID + "=" + Integer.toString(historyId), null, null, null, null);
        if (cursor.moveToNext()) {
            ret = new Card();
            ret.setId(cursor.getInt(cursor.getColumnIndex(Columns.ID)));
            ret.setSrcLang(cursor.getInt(cursor.getColumnIndex(Columns.SRC_LANG)));
            ret.setSrcTxt(cursor.getString(cursor.getColumnIndex(Columns.SRC_TXT)));
            ret.setDstLang(cursor.getInt(cursor.getColumnIndex(Columns.DST_LANG)));
            ret.setDstTxt(cursor.getString(cursor.getColumnIndex(Columns.DST_TXT)));
            ret.setGroupId(cursor.getInt(cursor.getColumnIndex(Columns.GROUP_ID)));
            ret.setHistoryId(cursor.getInt(cursor.getColumnIndex(Columns.HISTORY_ID)));
        }
        cursor.close();
        return ret;
    }

    /**
     * To find the only one record where Columns.HISTORY_ID and Columns.GROUP_ID are both given value.
     */
    public Card findCardWithHistoryGroupId(int historyId, int groupId) {
        Card ret = null;
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        // Both conditions are joined with AND, so a card with the right history id but in a
        // different group is not found.
        Cursor cursor = db.query(Tables.CARD, new String[] {Columns.ID, Columns.SRC_LANG, Columns.SRC_TXT, Columns.DST_LANG,
                        Columns.DST_TXT,  Columns.HISTORY_ID}, Columns.GROUP_ID + "=" + Integer.toString(groupId)
                        + " and " + Columns.HISTORY_ID + "=" + Integer.toString(historyId),
                null, null, null, null);
        if (cursor.moveToNext()) {
            ret = new Card();
            ret.setId(cursor.getInt(cursor.getColumnIndex(Columns.ID)));
            ret.setSrcLang(cursor.getInt(cursor.getColumnIndex(Columns.SRC_LANG)));
            ret.setSrcTxt(cursor.getString(cursor.getColumnIndex(Columns.SRC_TXT)));
            ret.setDstLang(cursor.getInt(cursor.getColumnIndex(Columns.DST_LANG)));
            ret.setDstTxt(cursor.getString(cursor.getColumnIndex(Columns.DST_TXT)));
            // GROUP_ID is not selected; the argument equals the row value because of the WHERE
            // clause.
            ret.setGroupId(groupId);
            ret.setHistoryId(cursor.getInt(cursor.getColumnIndex(Columns.HISTORY_ID)));
        }
        cursor.close();
        return ret;
    }

    /**
     * Returns null when no row has this id.
     */
    public Card getCard(int id) {
        Card ret = null;
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.query(Tables.CARD, new String[] {Columns.SRC_LANG, Columns.SRC_TXT, Columns.DST_LANG,
                        Columns.DST_TXT, Columns.HISTORY_ID, Columns.GROUP_ID},
                Columns.ID + "=" + Integer.toString(id), null, null, null, null);
        if (cursor.moveToNext()) {
            ret = new Card();
            // ID is not in the projection, so the argument is copied onto the result.
            ret.setId(id);
            ret.setSrcLang(cursor.getInt(cursor.getColumnIndex(Columns.SRC_LANG)));
            ret.setSrcTxt(cursor.getString(cursor.getColumnIndex(Columns.SRC_TXT)));
            ret.setDstLang(cursor.getInt(cursor.getColumnIndex(Columns.DST_LANG)));
            ret.setDstTxt(cursor.getString(cursor.getColumnIndex(Columns.DST_TXT)));
            ret.setGroupId(cursor.getInt(cursor.getColumnIndex(Columns.GROUP_ID)));
            ret.setHistoryId(cursor.getInt(cursor.getColumnIndex(Columns.HISTORY_ID)));
        }
        cursor.close();
        return ret;
    }

    public Card removeCardByHistoryId(int historyId) {
        Card ret = null;
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        Cursor cursor = db.query(Tables.CARD, new String[]{Columns.ID, Columns.SRC_LANG, Columns.SRC_TXT, Columns.DST_LANG,
                Columns.DST_TXT, Columns.GROUP_ID},  //not select HISTORY_ID
                Columns.HISTORY_ID + "= " + Integer.toString(historyId), null, null, null, null);
        // The first matching row is read before deletion so the caller receives the removed card's
        // content.
        if (cursor.moveToNext()) {
            ret = new Card();
            ret.setId(cursor.getInt(cursor.getColumnIndex(Columns.ID)));
            ret.setSrcLang(cursor.getInt(cursor.getColumnIndex(Columns.SRC_LANG)));
            ret.setSrcTxt(cursor.getString(cursor.getColumnIndex(Columns.SRC_TXT)));
            ret.setDstLang(cursor.getInt(cursor.getColumnIndex(Columns.DST_LANG)));
            ret.setDstTxt(cursor.getString(cursor.getColumnIndex(Columns.DST_TXT)));
            ret.setGroupId(cursor.getInt(cursor.getColumnIndex(Columns.GROUP_ID)));
            // HISTORY_ID was not selected, so it is taken from the argument, which the WHERE
            // clause makes equal.
            ret.setHistoryId(historyId);
        }
        cursor.close();
        // Runs after the cursor is closed and whether or not a row was found; it removes every
        // card with this history id, not just the one returned.
        db.delete(Tables.CARD, Columns.HISTORY_ID + "= " + Integer.toString(historyId), null);
        return ret;
    }
}
