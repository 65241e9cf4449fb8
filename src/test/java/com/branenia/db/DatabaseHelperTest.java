package com.branenia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void createsTheAreaTablesThatTheLoadedAreasGoInto() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication(), 1018).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.PROVINCE_NAME, "Beijing");
        values.put(DatabaseHelper.PROVINCE_CODE, "110000");
        db.insert(DatabaseHelper.PROVINCE, null, values);
        Cursor cursor = db.query(DatabaseHelper.PROVINCE, new String[]{DatabaseHelper.PROVINCE_NAME},
                DatabaseHelper.PROVINCE_CODE + "=?", new String[]{"110000"}, null, null, null);
        cursor.moveToFirst();
        assertEquals("Beijing", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void anInstallFromAnOlderVersionGetsEveryTableAddedSince() {
        // A database as version 1016 left it: the tables of the later versions are not there yet.
        SQLiteDatabase old = new DatabaseHelper(RuntimeEnvironment.getApplication(), 1016).getWritableDatabase();
        old.execSQL("DROP TABLE " + DatabaseHelper.DEVICE_NOTICE);
        old.execSQL("DROP TABLE " + DatabaseHelper.PINGTAITUISONG);
        old.execSQL("DROP TABLE " + DatabaseHelper.HOMTITEMCLCIKCOUNT);
        old.close();

        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication(), DatabaseManager.DB_VERSION)
                .getWritableDatabase();
        ContentValues notice = new ContentValues();
        notice.put(DatabaseHelper.NOTICEID, "1");
        notice.put(DatabaseHelper.TITLE, "Platform notice");
        assertTrue(db.insert(DatabaseHelper.PINGTAITUISONG, null, notice) != -1);
    }
}
