package com.branenia.db;

import static org.junit.Assert.assertEquals;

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
}
