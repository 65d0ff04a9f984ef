/*
 * Stores TranslateTask objects as rows of one SQLite table, TASKS, through the helper passed to
 * BaseDao and read back as mDBHelper. An insert flattens a task's params, result text and state
 * into one row, and a read rebuilds TranslateTask, TranslateParams and, when DST_TXT is not null,
 * TranslateResult from that row. The update methods each write only a subset of columns (favorite;
 * result with step; step alone) and match rows by the task's id. A task must therefore be inserted
 * first, which sets its id, before an update or delete can reach its row. Each method gets its
 * database from the helper and keeps no cursor between calls.
 */
package com.lordavia.tibeticenglish.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordavia.tibeticenglish.domain.TranslateParams;
import com.lordavia.tibeticenglish.domain.TranslateResult;
import com.lordavia.tibeticenglish.domain.TranslateTask;

import java.util.ArrayList;
import java.util.List;

public class TranslateTaskDao extends BaseDao {

    interface Tables {
        String TASKS = "TASKS";
    }

    interface Columns {
        String ID = "ID";
        String CREATE_TIME = "CREATE_TIME";
        String RESULT = "RESULT";
        String SRC_TXT = "SRC_TXT";
        String SRC_LANG = "SRC_LANG";
        String DST_TXT = "DST_TXT";
        String DST_LANG = "DST_LANG";
        String STEP = "STEP";
        String FAVORITE = "FAVORITE";
    }

    /**
     * ID INTEGER PRIMARY KEY makes ID an alias of SQLite's rowid, so an insert that leaves ID out
     * gets a new id automatically, and insertTask depends on this. CREATE_TIME is declared
     * DATETIME, but it is written from a long and read with getLong, so it holds numbers and the
     * ASC/DESC orderings sort numerically. FAVORITE holds 1 or 0.
     */
    static final String CREATE_TABLE_TASKS = "CREATE TABLE " + Tables.TASKS +
            "(" +
            Columns.ID + " INTEGER PRIMARY KEY," +
            Columns.CREATE_TIME + " DATETIME," +
            Columns.RESULT + " INTEGER," +
            Columns.SRC_TXT + " TEXT," +
            Columns.SRC_LANG + " INTEGER," +
            Columns.DST_TXT + " TEXT," +
            Columns.DST_LANG + " INTEGER," +
            Columns.STEP + " INTEGER," +
            Columns.FAVORITE + " INTEGER" +
            ")";

    public TranslateTaskDao(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Deletes by the task's id and returns the number of rows removed. The result is 0 when no row
     * has that id, for example for a task that was never inserted and still has id 0.
     */
    public int deleteTranslateTask(TranslateTask task) {
        int id = task.getId();
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        return db.delete(Tables.TASKS, Columns.ID + " = " + Integer.toString(id), null);
    }

    public List<TranslateTask> getAllTasks() {
        List<TranslateTask> tasks = new ArrayList<>();
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        // Rows come back oldest first because they are sorted ascending on CREATE_TIME.
        Cursor cursor = db.query(Tables.TASKS, new String[]{
                Columns.ID,
                Columns.CREATE_TIME,
                Columns.RESULT,
                Columns.SRC_TXT,
                Columns.SRC_LANG,
                Columns.DST_TXT,
                Columns.DST_LANG,
                Columns.STEP,
                Columns.FAVORITE,
        }, null, null, null, null, Columns.CREATE_TIME + " ASC");
        while (cursor.moveToNext()) {
            TranslateTask task = new TranslateTask();
            task.setId(cursor.getInt(cursor.getColumnIndex(Columns.ID)));
            // The STEP column maps to the task's finished step, such as Task.STEP_FINISHED (3).
            task.setFinishedStep(cursor.getInt(cursor.getColumnIndex(Columns.STEP)));
            task.setCreateTime(cursor.getLong(cursor.getColumnIndex(Columns.CREATE_TIME)));
            task.setResult(cursor.getInt(cursor.getColumnIndex(Columns.RESULT)));

            TranslateParams params = new TranslateParams();
            params.setDstLang(cursor.getInt(cursor.getColumnIndex(Columns.DST_LANG)));
            params.setSrcLang(cursor.getInt(cursor.getColumnIndex(Columns.SRC_LANG)));
            params.setSrcText(cursor.getString(cursor.getColumnIndex(Columns.SRC_TXT)));
            task.setParams(params);

            // A null DST_TXT means no translation was stored: the row was inserted without a
            // result and updateTranslateTaskResult has not run since. In that case translateResult
            // stays null. Otherwise the rebuilt result reuses the DST_LANG already put in params
            // and a copy of the task's RESULT code.
            String dstText = cursor.getString(cursor.getColumnIndex(Columns.DST_TXT));
            if (dstText != null) {
                TranslateResult result = new TranslateResult();
                result.setDstLang(cursor.getInt(cursor.getColumnIndex(Columns.DST_LANG)));
                result.setDstText(dstText);
                result.setResult(cursor.getInt(cursor.getColumnIndex(Columns.RESULT)));
                task.setTranslateResult(result);
            }

            // Only a stored 1 reads as favorite. Any other value reads as false.
            task.setFavorite(cursor.getInt(cursor.getColumnIndex(Columns.FAVORITE)) == 1);
            tasks.add(task);
        }
        cursor.close();
        return tasks;
    }

    /**
     * Returns null when no row has this id. ID is not in the projection, so the returned task
     * takes its id from the argument instead.
     */
    public TranslateTask getTranslateTask(int id) {
        TranslateTask task = null;
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.query(Tables.TASKS, new String[]{
                Columns.CREATE_TIME,
                Columns.RESULT,
                Columns.SRC_TXT,
                Columns.SRC_LANG,
                Columns.DST_TXT,
                Columns.DST_LANG,
                Columns.STEP,
                Columns.FAVORITE,
        }, Columns.ID + " = " + Integer.toString(id), null, null, null, Columns.CREATE_TIME + " DESC");
        if (cursor.moveToNext()) {
            task = new TranslateTask();
            task.setId(id);
            task.setFinishedStep(cursor.getInt(cursor.getColumnIndex(Columns.STEP)));
            task.setCreateTime(cursor.getLong(cursor.getColumnIndex(Columns.CREATE_TIME)));
            task.setResult(cursor.getInt(cursor.getColumnIndex(Columns.RESULT)));

            TranslateParams params = new TranslateParams();
            params.setDstLang(cursor.getInt(cursor.getColumnIndex(Columns.DST_LANG)));
            params.setSrcLang(cursor.getInt(cursor.getColumnIndex(Columns.SRC_LANG)));
            params.setSrcText(cursor.getString(cursor.getColumnIndex(Columns.SRC_TXT)));
            task.setParams(params);

            String dstText = cursor.getString(cursor.getColumnIndex(Columns.DST_TXT));
            if (dstText != null) {
                TranslateResult result = new TranslateResult();
                result.setDstLang(cursor.getInt(cursor.getColumnIndex(Columns.DST_LANG)));
                result.setDstText(dstText);
                result.setResult(cursor.getInt(cursor.getColumnIndex(Columns.RESULT)));
                task.setTranslateResult(result);
            }

            task.setFavorite(cursor.getInt(cursor.getColumnIndex(Columns.FAVORITE)) == 1);
        }
        cursor.close();
        return task;
    }

    /**
     * Writes every column except ID, which SQLite assigns. DST_TXT is set only when a result is
     * attached, so a task without one is stored with a null DST_TXT, and the readers treat that as
     * "no result". The task must have non-null params. The new id is then written back into the
     * task and also returned.
     */
    public int insertTask(TranslateTask task) {
        int id = 0;
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        TranslateParams params = task.getParams();
        int dstLang = params.getDstLang();
        int srcLang = params.getSrcLang();
        String srcText = params.getSrcText();

        TranslateResult translateResult = task.getTranslateResult();

        ContentValues values = new ContentValues();
        values.put(Columns.CREATE_TIME, task.getCreateTime());
        // RESULT comes from the task's own result code, not from the attached TranslateResult, so
        // the two can differ. Readers copy this single column into both.
        values.put(Columns.RESULT, task.getResult());
        values.put(Columns.SRC_TXT, srcText);
        values.put(Columns.SRC_LANG, srcLang);
        values.put(Columns.DST_LANG, dstLang);
        values.put(Columns.STEP, task.getFinishedStep());
        values.put(Columns.FAVORITE, task.isFavorite() ? 1 : 0);
        if (translateResult != null) {
            values.put(Columns.DST_TXT, translateResult.getDstText());
        }
        db.insert(Tables.TASKS, null, values);

        // This query returns one row for each row in TASKS, and every one of them holds the same
        // last rowid of this connection, so only the first row is read. If no row comes back, id
        // stays 0.
        Cursor cursor = db.rawQuery("select last_insert_rowid() from " + Tables.TASKS, null);
        if (cursor.moveToNext()) {
            id = cursor.getInt(0);  // 最后的第一列就是id了
        }
        cursor.close();
        task.setId(id);

        return id;
    }

    /**
     * Writes only the FAVORITE column, as 1 or 0, for the task's id. Returns the number of rows
     * changed.
     */
    public int updateFavoriteState(TranslateTask task) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Columns.FAVORITE, task.isFavorite() ? 1 : 0);
        return db.update(Tables.TASKS, values, Columns.ID + "=" + Integer.toString(task.getId()), null);
    }

    /**
     * When no result is attached, returns 0 without touching the database. Otherwise it writes the
     * task's RESULT, the result's text and the task's STEP. Once DST_TXT is non-null, later reads
     * rebuild a TranslateResult for that row.
     */
    public int updateTranslateTaskResult(TranslateTask task) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        TranslateResult result = task.getTranslateResult();
        if (result != null) {
            int id = task.getId();
            int res = task.getResult();
            String dstText = result.getDstText();

            ContentValues values = new ContentValues();
            values.put(Columns.RESULT, res);
            values.put(Columns.DST_TXT, dstText);
            values.put(Columns.STEP, task.getFinishedStep());

            return db.update(Tables.TASKS, values, Columns.ID + "=" + Integer.toString(id), null);
        }
        return 0;
    }

    /**
     * Writes only STEP, for example Task.STEP_RUNNING (2), to the row with the task's id. Returns
     * the number of rows changed.
     */
    public int updateTranslateTaskStep(TranslateTask task) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        int step = task.getFinishedStep();
        int id = task.getId();

        ContentValues values = new ContentValues();
        values.put(Columns.STEP, step);

        return db.update(Tables.TASKS, values, Columns.ID + " = " + Integer.toString(id), null);

    }
}
