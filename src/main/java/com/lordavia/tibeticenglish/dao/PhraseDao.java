/*
 * Stores and lists phrases in the PHRASE table, each row holding source, destination and other
 * texts with their language codes, a category number and a favorite flag. The favorite flag is
 * saved as integer 1 or 0 and read back by comparing with 1. insertPhrase writes a whole row and
 * sets the new id on the phrase, getAllPhrase maps every row back to Phrase objects, and
 * updateFavoriteState rewrites only the flag of one row. Each method takes the database from the
 * helper held by BaseDao, and AppSQLHelper runs CREATE_TABLE_PHRASE at database creation.
 */
package com.lordavia.tibeticenglish.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordavia.tibeticenglish.domain.Phrase;

import java.util.ArrayList;
import java.util.List;

public class PhraseDao extends BaseDao {
    interface Tables {
        String PHRASE = "PHRASE";
    }

    /**
     * These names are used as DDL columns, ContentValues keys and cursor lookup keys alike.
     */
    interface Columns {
        String ID = "ID";
        String SRC_TXT = "SRC_TXT";
        String SRC_LANG = "SRC_LANG";
        String DST_TXT = "DST_TXT";
        String DST_LANG = "DST_LANG";
        String OTHER_TEXT = "OTHER_TEXT";
        String OTHER_LANG = "OTHER_LANG";
        String CATEGORY = "CATEGORY";
        String FAVORITE = "FAVORITE";
    }

    /**
     * ID INTEGER PRIMARY KEY aliases the rowid, so inserts without an ID receive one from SQLite.
     */
    static final String CREATE_TABLE_PHRASE = "CREATE TABLE " + Tables.PHRASE + "(" +
            Columns.ID + " INTEGER PRIMARY KEY," +
            Columns.SRC_TXT + " TEXT," +
            Columns.SRC_LANG + " INTEGER," +
            Columns.DST_TXT + " TEXT," +
            Columns.DST_LANG + " INTEGER," +
            Columns.OTHER_TEXT + " TEXT," +
            Columns.OTHER_LANG + " INTEGER," +
            Columns.CATEGORY + " INTEGER," +
            Columns.FAVORITE + " INTEGER" +

            ")";

    public PhraseDao(SQLiteOpenHelper helper) {
        super(helper);
    }

    public int insertPhrase(Phrase phrase) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // ID is not put, so SQLite assigns it and any id already on the phrase is replaced below.
        cv.put(Columns.SRC_LANG, phrase.getSrcLang());
        cv.put(Columns.SRC_TXT, phrase.getSrcTxt());
        cv.put(Columns.DST_LANG, phrase.getDstLang());
        cv.put(Columns.DST_TXT, phrase.getDstTxt());
        cv.put(Columns.OTHER_LANG, phrase.getOtherLang());
        cv.put(Columns.OTHER_TEXT, phrase.getOtherText());
        cv.put(Columns.CATEGORY, phrase.getCategory());
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        cv.put(Columns.FAVORITE, phrase.isIsFavorite()?1:0);
        db.insert(Tables.PHRASE, null, cv);
        // last_insert_rowid() returns the rowid of this connection's latest insert, repeated once
        // per PHRASE row; only the first row is read, and id stays 0 if none comes back.
        Cursor cursor = db.rawQuery("select last_insert_rowid() from " + Tables.PHRASE, null);
        int id = 0;
        if (cursor.moveToNext()) {
            id = cursor.getInt(0);
        }
        // The phrase object is updated in place with the new id.
        phrase.setId(id);
        cursor.close();
        return id;
    }

    public List<Phrase> getAllPhrase() {
        List<Phrase> ret = new ArrayList<>();
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // No filter and no ORDER BY, so all phrases are returned in the order SQLite yields; an
        // empty table gives an empty list.
        Cursor cursor = db.query(Tables.PHRASE, new String[]{Columns.ID, Columns.SRC_TXT, Columns.SRC_LANG,
                Columns.DST_TXT, Columns.DST_LANG, Columns.OTHER_TEXT, Columns.OTHER_LANG, Columns.CATEGORY, Columns.FAVORITE},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            Phrase phrase = new Phrase();
            phrase.setId(cursor.getInt(cursor.getColumnIndex(Columns.ID)));
            phrase.setSrcLang(cursor.getInt(cursor.getColumnIndex(Columns.SRC_LANG)));
            phrase.setSrcTxt(cursor.getString(cursor.getColumnIndex(Columns.SRC_TXT)));
            phrase.setDstLang(cursor.getInt(cursor.getColumnIndex(Columns.DST_LANG)));
            phrase.setDstTxt(cursor.getString(cursor.getColumnIndex(Columns.DST_TXT)));
            phrase.setOtherLang(cursor.getInt(cursor.getColumnIndex(Columns.OTHER_LANG)));
            phrase.setOtherText(cursor.getString(cursor.getColumnIndex(Columns.OTHER_TEXT)));
            phrase.setCategory(cursor.getInt(cursor.getColumnIndex(Columns.CATEGORY)));
            // Only a stored 1 counts as favorite; 0 or any other number reads as false.
            phrase.setIsFavorite(cursor.getInt(cursor.getColumnIndex(Columns.FAVORITE)) == 1);
            ret.add(phrase);
        }
        cursor.close();
        return ret;
    }

    /**
     * Writes only FAVORITE, leaving texts and category untouched, and returns the number of rows
     * changed, 0 when no phrase has that id.
     */
    public int updateFavoriteState(Phrase phrase) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Columns.FAVORITE, phrase.isIsFavorite() ? 1 : 0);
        return db.update(Tables.PHRASE, cv, Columns.ID + "=" + Integer.toString(phrase.getId()), null);
    }
}
