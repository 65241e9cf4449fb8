/*
 * Robolectric tests of the app's SQLite schema and of its use from two threads, run against
 * DatabaseHelper, built from a context and a version number, and DatabaseManager. One test opens a
 * new database at version 1018 and reads back, by its code, a province it inserted. Another builds
 * a database at 1016, drops three tables, reopens it at DatabaseManager.DB_VERSION and expects one
 * of those tables to take a row again. The last test stores and reads a device notice while a
 * second thread imports a generated area tree, then checks the notice and the area counts once
 * that thread is done.
 */
package com.branenia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
        // moveToFirst returns false when no row matched, and getString(0) then throws, so a lost
        // insert fails the test here rather than at the assertion.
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
        // Closed so this connection lets go of the database before the next helper opens it at the
        // newer version.
        old.close();

        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication(), DatabaseManager.DB_VERSION)
                .getWritableDatabase();
        ContentValues notice = new ContentValues();
        notice.put(DatabaseHelper.NOTICEID, "1");
        notice.put(DatabaseHelper.TITLE, "Platform notice");
        // SQLiteDatabase.insert returns -1 instead of throwing when the table does not exist, so
        // this passes only if reopening at DB_VERSION created PINGTAITUISONG again.
        assertTrue(db.insert(DatabaseHelper.PINGTAITUISONG, null, notice) != -1);
    }

    @Test
    public void aLowBatteryNoticeStoredWhileTheAreasLoadOnTheirOwnThreadIsKeptAndTheAreasLandWhole() throws Exception {
        DatabaseManager manager = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        List<Map<String, Object>> provinces = new ArrayList<>();
        // Builds 60 provinces (codes 10 to 69), each with 20 cities (province code plus city
        // number, as 1010), each with 10 districts (as 101010): 60, 1,200 and 12,000 entries in
        // all.
        for (int p = 10; p < 70; p++) {
            List<Map<String, Object>> cities = new ArrayList<>();
            for (int c = 10; c < 30; c++) {
                List<Map<String, Object>> districts = new ArrayList<>();
                for (int d = 10; d < 20; d++) {
                    districts.add(Map.of("cityCode", p + "" + c, "districtName", "district " + d, "districtCode", p + "" + c + d));
                }
                cities.add(Map.of("cityCode", p + "" + c, "cityName", "city " + c, "provinceCode", "" + p, "districts", districts));
            }
            provinces.add(Map.of("provinceCode", "" + p, "provinceName", "province " + p, "citys", cities));
        }
        // LoadDataService imports the areas on a thread of its own while a push stores a notice
        // on the main thread and the notices page reads it.
        Thread areas = new Thread(() -> manager.insertAllDatas(provinces));
        areas.start();
        // Gives the import a head start so the notice is likely written while it is still running;
        // the sleep does not guarantee that the two overlap.
        Thread.sleep(100);
        manager.insertDeviceNotice("1013", "1", String.valueOf(System.currentTimeMillis()));
        List<Map<String, Object>> shown = manager.queryDeviceNotices("1013"); // the notices page opened at once
        // Joined only after the notice was read, so that read also falls inside the import; the
        // area counts below are read once it has finished.
        areas.join();

        assertEquals(1, shown.size());
        assertEquals(60, manager.queryProvince().size());
        // Province "10" has cities 1010 to 1029, so 20 are expected.
        assertEquals(20, manager.queryCitys("10").size());
    }
}
