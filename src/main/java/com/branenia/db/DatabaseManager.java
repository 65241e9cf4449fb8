/*
 * Stores and reads app data in one SQLite database opened through DatabaseHelper at version
 * DB_VERSION. The data covers click counts, the province, city and district tree, contacts,
 * location times, notice ids, recommended posts, device notices and platform pushes. Rows go in as
 * ContentValues and come back as Maps. Some map keys differ from the column names, for example a
 * contact's "tag" key is stored in the note column. Each data method holds the instance lock,
 * takes a database from the shared static helper, wraps most writes in a transaction, and ends by
 * calling close, which also closes the helper. Click rows are tied to the "userId" value read from
 * SafeSharePreferenceUtils.
 */
package com.branenia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fastjson.MyJSON;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据管理
 */

public class DatabaseManager {
	/**
	 * Handed to DatabaseHelper as the schema version each time a DatabaseManager is constructed.
	 * The field is not final, so a value assigned before construction is the one the helper
	 * receives.
	 */
	public static int DB_VERSION = 1019;// 版本号
	/**
	 * Set by the first getInstance call and handed back by every later call.
	 */
	private static DatabaseManager instance;
	/**
	 * Static, so every constructor call replaces the helper that all instances share, including
	 * any instance built earlier.
	 */
	private static DatabaseHelper dbHelper;

	public DatabaseManager(Context context) {
		dbHelper = new DatabaseHelper(context, DB_VERSION);
	}

	/**
	 * Creation is lazy and unguarded. The Context from the first call is the one the helper keeps,
	 * and contexts passed to later calls are ignored.
	 */
	public static DatabaseManager getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context);
		}
		return instance;
	}

	/**
	 * Logs every table name in sqlite_master in name order, then writes three fixed rows into
	 * clickcout. It reads the whole table back sorted by count and logs it, then queries tag 0. It
	 * returns nothing, and its only effects are log lines and the rows it writes. None of those
	 * rows is given a userId value.
	 */
	public synchronized void getTableName() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<Map<String, Integer>> mList = new ArrayList<Map<String, Integer>>();
		try {
			db = dbHelper.getWritableDatabase();
			String sql = "select name from sqlite_master where type='table' order by name";
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				LogUtils.i("DatabaseManager===", name);

			}
			// Worked example for an otherwise empty table: rows are written with tags 0, 3, 1
			// (counts 2, 9, 5). The read below, sorted by item_count descending, gives mList
			// [{tag=3,count=9},{tag=1,count=5},{tag=0,count=2}].
			ContentValues cv = new ContentValues();
			cv.put("item_tag", 0);
			cv.put("item_count", 2);
			ContentValues cv1 = new ContentValues();
			cv1.put("item_tag", 1);
			cv1.put("item_count", 5);
			ContentValues cv3 = new ContentValues();
			cv3.put("item_tag", 3);
			cv3.put("item_count", 9);
			db.insertWithOnConflict("clickcout", null, cv, SQLiteDatabase.CONFLICT_REPLACE);

			db.insertWithOnConflict("clickcout", null, cv3, SQLiteDatabase.CONFLICT_REPLACE);

			db.insertWithOnConflict("clickcout", null, cv1, SQLiteDatabase.CONFLICT_REPLACE);
			// The first cursor is closed before the variable is reassigned, because finally only
			// sees the last cursor held in this variable.
			cursor.close();
			cursor = db.query("clickcout", null, null, null, null, null,
					"item_count desc");
			LogUtils.i("DatabaseManager", "===count===" + cursor.getCount());
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Map<String, Integer> map = new HashMap<String, Integer>();
					int tag = cursor.getInt(cursor.getColumnIndex("item_tag"));
					int count = cursor.getInt(cursor.getColumnIndex("item_count"));
					map.put("tag", tag);
					map.put("count", count);
					mList.add(map);
				}
				LogUtils.i("DatabaseManager", "===mList===" + mList.toString());
			}
			cursor.close();
			cursor = db.query("clickcout", null, "item_tag=?",
					new String[] { "0" }, null, null, null);
			LogUtils.i("DatabaseManager", "===null===" + cursor);
			int HOMTITEMCLCIKCOUNT = cursor.getInt(cursor.getColumnIndex("item_count"));
			LogUtils.i("DatabaseManager", "===HOMTITEMCLCIKCOUNT===" + HOMTITEMCLCIKCOUNT);
		} catch (Exception e) {
			LogUtils.e("DatabaseManager=====" + e.getMessage());
		} finally {
			close(db, cursor);
		}

	}

	/**
	 * Deletes every clickcout row for every user, with no userId filter.
	 */
	public synchronized void deleteTableClickCount() {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("DELETE FROM clickcout");
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		} finally {
			close(db, null);
		}
	}

	/**
	 * Returns the current user's tag-to-count pairs, highest count first. The user is the
	 * preference "userId", or "" when it is unset. LinkedHashMap keeps the SQL order, e.g. rows
	 * (tag 2, count 7) and (tag 5, count 3) give {2=7, 5=3}. If two rows share a tag, the later
	 * value overwrites the earlier one but keeps the earlier key position. On an error, the pairs
	 * read before the failure are still returned.
	 */
	public synchronized Map<Integer, Integer> getAllItemClcik() {
		Map<Integer, Integer> mList = new LinkedHashMap<Integer, Integer>();
		String where = "userId=?";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			String[] whereArgs = new String[] { SafeSharePreferenceUtils.getString("userId", "") };
			cursor = db.query("clickcout", null, where, whereArgs, null, null,
					"item_count desc");
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int tag = cursor.getInt(cursor.getColumnIndex("item_tag"));
					int count = cursor.getInt(cursor.getColumnIndex("item_count"));
					mList.put(tag, count);
				}
				LogUtils.d("DatabaseManager", "===mList===" + mList.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		} finally {
			close(db, cursor);
		}
		return mList;
	}

	// 插入点击数量
	public synchronized void insertItemClick(int position, int count) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// The transaction must begin before the insert and end in finally before close.
			// setTransactionSuccessful is reached only if the insert did not throw, so a failure
			// rolls the row back.
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("item_tag", position);
			cv.put("item_count", count);
			cv.put("userId", SafeSharePreferenceUtils.getString("userId", ""));
			db.insertWithOnConflict("clickcout", null, cv, SQLiteDatabase.CONFLICT_REPLACE);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.e("DatabaseManager=====" + e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			close(db, null);
		}

	}

	// 关闭相关
	public void close(SQLiteDatabase db, Cursor cursor) {
		if ((cursor != null) && (!cursor.isClosed())) {
			cursor.close();
		}
		if ((db != null) && (db.isOpen())) {
			db.close();
		}
		// Every public method ends here, so the shared helper is closed after each call and the
		// next call reopens the database. The methods hold this instance's lock, so a call on
		// another thread waits rather than losing its database to this close.
		dbHelper.close();
	}

	/**
	 * Clears only contacts, family_location and tuxiashuo_recommed. Click counts, class notices,
	 * device notices, platform pushes and the region tables are left untouched. The deletes run
	 * without a transaction, so if one fails, the earlier deletes stay done and the later ones are
	 * skipped.
	 */
	public synchronized void deleteAllUserData() {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("DELETE FROM contacts");
			db.execSQL("DELETE FROM family_location");
			db.execSQL("DELETE FROM tuxiashuo_recommed");
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		} finally {
			close(db, null);
		}
	}

	/**
	 * String.valueOf turns a null userId into the text "null", so a null argument deletes only
	 * rows whose userId is literally that text.
	 */
	public synchronized void deleteFamilyLocationAData(String userId) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete("family_location", "userId = ?",
					new String[] { String.valueOf(userId) });
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		} finally {
			close(db, null);
		}
	}
	/**
	 * 插入省份城市区县数据
	 * 
	 * @param list
	 *            : 集合
	 */
	public synchronized void insertAllDatas(List<Map<String, Object>> list) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();

			// 清除表数据
			if (!Utils.isNullOrEmpty(list)) {
				db.delete("province", null, null);
				db.delete("city", null, null);
				db.delete("district", null, null);
			}

			for (Map<String, Object> map : list) {
				// 省
				ContentValues cv = new ContentValues();
				cv.put("province_code", (String) map.get("provinceCode"));
				cv.put("province_name", (String) map.get("provinceName"));

				List<Map<String, Object>> citys = (List<Map<String, Object>>) map.get("citys");
				// 市
				if (!Utils.isNullOrEmpty(citys)) {
					for (Map<String, Object> cityMap : citys) {
						ContentValues cityCV = new ContentValues();
						cityCV.put("city_code", (String) cityMap.get("cityCode"));
						cityCV.put("city_name", (String) cityMap.get("cityName"));
						// A city's province_code comes from the city map itself, not from the
						// enclosing province map, so the two can disagree.
						cityCV.put("province_code", (String) cityMap.get("provinceCode"));

						// 区县
						List<Map<String, Object>> districts = (List<Map<String, Object>>) cityMap
								.get("districts");
						if (!Utils.isNullOrEmpty(districts)) {
							for (Map<String, Object> districtMap : districts) {
								ContentValues districtCV = new ContentValues();
								districtCV.put("city_code",
										(String) districtMap.get("cityCode"));
								districtCV.put("district_name",
										(String) districtMap.get("districtName"));
								// districtCode arrives as text and is stored as an Integer, e.g.
								// "110101" becomes 110101. Non-numeric text throws
								// NumberFormatException, which rolls back the whole transaction,
								// including the earlier deletes.
								districtCV.put("district_code",
										(Integer.valueOf((String) districtMap.get("districtCode"))));
								// Within one province, each city's districts are written before
								// that city, and the province row is written last.
								db.insertWithOnConflict("district", null, districtCV,
										SQLiteDatabase.CONFLICT_REPLACE);
							}
						}
						db.insertWithOnConflict("city", null, cityCV,
								SQLiteDatabase.CONFLICT_REPLACE);
					}
				}
				db.insertWithOnConflict("province", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
			}

			// Reached only when every row was written. Otherwise endTransaction rolls back every
			// delete and insert made in this call.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			close(db, null);
		}
	}

	/**
	 * 查询省份
	 * 
	 * @return
	 */
	public synchronized List<Map<String, Object>> queryProvince() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = null;
		Cursor cur = null;

		try {
			db = dbHelper.getReadableDatabase();
			cur = db.query("province", null, null, null, null, null, null);
			while (cur.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("provinceCode",
						cur.getString(cur.getColumnIndex("province_code")));
				map.put("provinceName",
						cur.getString(cur.getColumnIndex("province_name")));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		} finally {
			close(db, cur);
		}

		return list;
	}

	/**
	 * 根据省代码查询市
	 */
	public synchronized List<Map<String, Object>> queryCitys(String provinceCode) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = null;
		Cursor cur = null;

		try {
			String[] selectionArgs = new String[] { provinceCode };
			db = dbHelper.getReadableDatabase();
			cur = db.query("city", null, "province_code = ?",
					selectionArgs, null, null, null);
			while (cur.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("cityCode", cur.getString(cur.getColumnIndex("city_code")));
				map.put("cityName", cur.getString(cur.getColumnIndex("city_name")));
				map.put("provinceCode",
						cur.getString(cur.getColumnIndex("province_code")));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		} finally {
			close(db, cur);
		}

		return list;
	}

	/**
	 * 根据市编码查询区县
	 */
	public synchronized List<Map<String, Object>> queryDistricts(String cityCode) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = null;
		Cursor cur = null;

		try {
			String[] selectionArgs = new String[] { cityCode };
			db = dbHelper.getReadableDatabase();
			cur = db.query("district", null, "city_code = ?",
					selectionArgs, null, null, null);
			while (cur.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("districtName",
						cur.getString(cur.getColumnIndex("district_name")));
				map.put("districtCode",
						cur.getString(cur.getColumnIndex("district_code")));
				map.put("cityCode", cur.getString(cur.getColumnIndex("city_code")));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		} finally {
			close(db, cur);
		}

		return list;
	}

	// *****************************************************************************************************************//

	/**
	 * 插入联系人
	 * 
	 * @param list
	 */
	public synchronized void insertContactsDatas(List<Map<String, Object>> list) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();

			// 清除表数据
			if (!Utils.isNullOrEmpty(list)) {
				db.delete("contacts", null, null);
			}

			for (Map<String, Object> map : list) {
				// 联系人
				ContentValues cv = new ContentValues();
				cv.put("userId", (String) map.get("userId"));
				cv.put("name", (String) map.get("name"));
				cv.put("note", (String) map.get("tag"));
				cv.put("mobile", (String) map.get("mobile"));
				db.insertWithOnConflict("contacts", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
			}

			close(db, null);
		}
	}

	/**
	 * 查询联系人
	 * 
	 * @return
	 */
	public synchronized Map<String, Object> queryContactInfo(String userId) {
		Map<String, Object> map = new HashMap<String, Object>();
		SQLiteDatabase db = null;
		Cursor cur = null;

		try {
			String[] selectionArgs = new String[] { userId };
			db = dbHelper.getReadableDatabase();
			cur = db.query("contacts", null, "userId = ?", selectionArgs, null,
					null, null);
			while (cur.moveToNext()) {
				map.put("tag", cur.getString(cur.getColumnIndex("note")));
				map.put("name", cur.getString(cur.getColumnIndex("name")));
				map.put("mobile", cur.getString(cur.getColumnIndex("mobile")));
				map.put("userId", cur.getString(cur.getColumnIndex("userId")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		} finally {
			close(db, cur);
		}

		return map;
	}

	/**
	 * 查询联系人备注
	 * 
	 * @return
	 */
	public synchronized String queryContactNote(String userId) {
		String note = "";
		SQLiteDatabase db = null;
		Cursor cur = null;

		try {
			String[] selectionArgs = new String[] { userId };
			db = dbHelper.getReadableDatabase();
			cur = db.query("contacts", null, "userId = ?", selectionArgs, null,
					null, null);
			while (cur.moveToNext()) {
				note = cur.getString(cur.getColumnIndex("note"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		} finally {
			close(db, cur);
		}

		return note;
	}

	// *****************************************************************************************************************//
	/**
	 * 插入实时定位时间
	 */
	public synchronized void insertLookLocation(String userId, String latitude, String longitude, String time) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();

			if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(time)) {
				ContentValues cv = new ContentValues();
				cv.put("userId", userId);
				cv.put("time", time);
				cv.put("latitude", latitude);
				cv.put("longitude", longitude);
				db.insertWithOnConflict("family_location", null, cv,
						SQLiteDatabase.CONFLICT_REPLACE);

				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
			}

			close(db, null);
		}
	}

	/**
	 * 查询实时定位时间
	 */
	public synchronized String queryLookLocation(String userId) {
		String time = "";
		SQLiteDatabase db = null;
		Cursor cur = null;

		try {
			String[] selectionArgs = new String[] { userId };
			db = dbHelper.getReadableDatabase();
			cur = db.query("family_location", null, "userId = ?",
					selectionArgs, null, null, null);
			while (cur.moveToNext()) {
				time = cur.getString(cur.getColumnIndex("time"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		} finally {
			close(db, cur);
		}

		return time;
	}

	/**
	 * 查询所有实时定位记录
	 */
	public synchronized List<Map<String, Object>> queryLookLocations() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = null;
		Cursor cur = null;

		try {
			db = dbHelper.getReadableDatabase();
			cur = db.query("family_location", null, null, null, null, null, null);
			while (cur.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", cur.getString(cur.getColumnIndex("userId")));
				map.put("time", cur.getString(cur.getColumnIndex("time")));
				map.put("latitude", cur.getString(cur.getColumnIndex("latitude")));
				map.put("longitude", cur.getString(cur.getColumnIndex("longitude")));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		} finally {
			close(db, cur);
		}

		return list;
	}
	// *****************************************************************************************************************//

	/**
	 * 插入不在提示公告id
	 */
	public synchronized void insertClassNotice(String classid) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();

			if (!TextUtils.isEmpty(classid)) {
				ContentValues cv = new ContentValues();
				cv.put("classId", classid);
				db.insertWithOnConflict("class_notice", null, cv, SQLiteDatabase.CONFLICT_REPLACE);

				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			close(db, null);
		}
	}

	/**
	 * 删除该id
	 * 
	 * @param classid
	 */
	public synchronized void deleteClassNotice(String classid) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete("class_notice", "classId = ?",
					new String[] { String.valueOf(classid) });
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		} finally {
			close(db, null);
		}
	}

	/**
	 * 查询所有该id
	 * 
	 */
	public synchronized List<String> queryClassNotices() {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cur = null;

		try {
			db = dbHelper.getReadableDatabase();
			cur = db.query("class_notice", null, null, null, null, null, null);
			while (cur.moveToNext()) {
				list.add(cur.getString(cur.getColumnIndex("classId")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		} finally {
			close(db, cur);
		}

		return list;
	}
	// *****************************************************************************************************************//

	/**
	 * 插入图虾说推荐模块数据
	 * 
	 * @param list
	 */
	public synchronized void insertTuXiaShuoDatas(List<Map<String, Object>> list) {
		SQLiteDatabase db = null;
		try {
			if (Utils.isNullOrEmpty(list)) {
				return;
			}
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();

			for (Map<String, Object> map : list) {
				ContentValues cv = new ContentValues();
				cv.put("id", (String) map.get("id"));
				cv.put("isRead", "0");
				cv.put("userId", (String) map.get("userId"));
				cv.put("userName", (String) map.get("userName"));
				cv.put("nickName", (String) map.get("nickName"));
				cv.put("userIcon", (String) map.get("userIcon"));
				cv.put("company", (String) map.get("company"));
				cv.put("job", (String) map.get("job"));
				cv.put("assName", (String) map.get("assName"));
				cv.put("assIcon", (String) map.get("assIcon"));
				cv.put("title", (String) map.get("title"));
				cv.put("desc", (String) map.get("desc"));
				cv.put("insertTime", (String) map.get("insertTime"));
				// imgUrl is stored as JSON text, and both read methods turn it back with
				// MyJSON.parseArray. The value therefore needs to serialize as a JSON array.
				cv.put("imgUrl", MyJSON.toJSONString(map.get("imgUrl")));
				cv.put("commentNum", (String) map.get("commentNum"));
				cv.put("browseNum", (String) map.get("browseNum"));
				cv.put("thumbsupNum", (String) map.get("thumbsupNum"));
				cv.put("isThumbsup", (String) map.get("isThumbsup"));
				cv.put("hateNum", (String) map.get("hateNum"));
				cv.put("shareNum", (String) map.get("shareNum"));
				cv.put("type", (String) map.get("type"));
				db.replace("tuxiashuo_recommed", null, cv);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			close(db, null);
		}
	}

	/**
	 * 查询图虾说推荐模块数据
	 * 
	 * @return
	 */
	public synchronized List<Map<String, Object>> queryTuXiaShuoDatas() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = null;
		Cursor cur = null;

		try {
			db = dbHelper.getReadableDatabase();
			cur = db.query("tuxiashuo_recommed", null, null, null, null, null, "localId"
					+ " desc");
			while (cur.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", cur.getString(cur.getColumnIndex("id")));
				map.put("isRead", cur.getString(cur.getColumnIndex("isRead")));
				map.put("userId", cur.getString(cur.getColumnIndex("userId")));
				map.put("userName", cur.getString(cur.getColumnIndex("userName")));
				map.put("nickName", cur.getString(cur.getColumnIndex("nickName")));
				map.put("userIcon", cur.getString(cur.getColumnIndex("userIcon")));
				map.put("company", cur.getString(cur.getColumnIndex("company")));
				map.put("job", cur.getString(cur.getColumnIndex("job")));
				map.put("assName", cur.getString(cur.getColumnIndex("assName")));
				map.put("assIcon", cur.getString(cur.getColumnIndex("assIcon")));
				map.put("title", cur.getString(cur.getColumnIndex("title")));
				map.put("desc", cur.getString(cur.getColumnIndex("desc")));
				map.put("insertTime", cur.getString(cur.getColumnIndex("insertTime")));
				map.put("imgUrl", MyJSON.parseArray(cur.getString(cur.getColumnIndex("imgUrl"))));
				map.put("commentNum", cur.getString(cur.getColumnIndex("commentNum")));
				map.put("browseNum", cur.getString(cur.getColumnIndex("browseNum")));
				map.put("thumbsupNum", cur.getString(cur.getColumnIndex("thumbsupNum")));
				map.put("isThumbsup", cur.getString(cur.getColumnIndex("isThumbsup")));
				map.put("hateNum", cur.getString(cur.getColumnIndex("hateNum")));
				map.put("shareNum", cur.getString(cur.getColumnIndex("shareNum")));
				map.put("type", cur.getString(cur.getColumnIndex("type")));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		} finally {
			close(db, cur);
		}

		return list;
	}

	/**
	 * 查询图虾说数据
	 * 
	 * @return
	 */
	public synchronized Map<String, Object> queryTuXiaShuoData(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		SQLiteDatabase db = null;
		Cursor cur = null;

		try {
			db = dbHelper.getReadableDatabase();
			cur = db.query("tuxiashuo_recommed", null, "id = ?",
					new String[] { id }, null, null, null);
			while (cur.moveToNext()) {
				map.put("id", cur.getString(cur.getColumnIndex("id")));
				map.put("isRead", cur.getString(cur.getColumnIndex("isRead")));
				map.put("userId", cur.getString(cur.getColumnIndex("userId")));
				map.put("userName", cur.getString(cur.getColumnIndex("userName")));
				map.put("nickName", cur.getString(cur.getColumnIndex("nickName")));
				map.put("userIcon", cur.getString(cur.getColumnIndex("userIcon")));
				map.put("company", cur.getString(cur.getColumnIndex("company")));
				map.put("job", cur.getString(cur.getColumnIndex("job")));
				map.put("assName", cur.getString(cur.getColumnIndex("assName")));
				map.put("assIcon", cur.getString(cur.getColumnIndex("assIcon")));
				map.put("title", cur.getString(cur.getColumnIndex("title")));
				map.put("desc", cur.getString(cur.getColumnIndex("desc")));
				map.put("insertTime", cur.getString(cur.getColumnIndex("insertTime")));
				map.put("imgUrl", MyJSON.parseArray(cur.getString(cur.getColumnIndex("imgUrl"))));
				map.put("commentNum", cur.getString(cur.getColumnIndex("commentNum")));
				map.put("browseNum", cur.getString(cur.getColumnIndex("browseNum")));
				map.put("thumbsupNum", cur.getString(cur.getColumnIndex("thumbsupNum")));
				map.put("isThumbsup", cur.getString(cur.getColumnIndex("isThumbsup")));
				map.put("hateNum", cur.getString(cur.getColumnIndex("hateNum")));
				map.put("shareNum", cur.getString(cur.getColumnIndex("shareNum")));
				map.put("type", cur.getString(cur.getColumnIndex("type")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		} finally {
			close(db, cur);
		}

		return map;
	}

	/**
	 * 更新图虾说推荐模块数据
	 * 
	 * @param map
	 */
	public synchronized void updataTuXiaShuoDatas(Map<String, Object> map) {
		SQLiteDatabase db = null;
		try {
			if (Utils.isNullOrEmpty(map)) {
				return;
			}
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();

			ContentValues cv = new ContentValues();
			String id = (String) map.get("id");
			cv.put("id", id);
			cv.put("isRead", "1");
			cv.put("userName", (String) map.get("userName"));
			cv.put("nickName", (String) map.get("nickName"));
			cv.put("userIcon", (String) map.get("userIcon"));
			cv.put("commentNum", Integer.parseInt((String) map.get("commentNum")));
			cv.put("browseNum", Integer.parseInt((String) map.get("browseNum")));
			cv.put("thumbsupNum", Integer.parseInt((String) map.get("thumbsupNum")));
			cv.put("shareNum", Integer.parseInt((String) map.get("shareNum")));
			cv.put("isThumbsup", (String) map.get("isThumbsup"));
			db.update("tuxiashuo_recommed", cv, "id = ?", new String[] { id });

			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
			}

			close(db, null);
		}
	}

	/**
	 * 删除图虾说推荐模块数据
	 */
	public synchronized void deleteTuXiaShuoData(String id) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete("tuxiashuo_recommed", "id = ?",
					new String[] { String.valueOf(id) });
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		} finally {
			close(db, null);
		}
	}

	// *****************************************************************************************************************//

	/**
	 * 插入设备相关信息
	 * 
	 * @param babyId
	 * @param type
	 * @param time
	 */
	public synchronized void insertDeviceNotice(String babyId, String type, String time) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();

			if (!TextUtils.isEmpty(babyId) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(time)) {
				ContentValues cv = new ContentValues();
				cv.put("notice_babyId", babyId);
				cv.put("notice_type", type);
				cv.put("notice_time", time);
				db.insertWithOnConflict("device_notice", null, cv, SQLiteDatabase.CONFLICT_REPLACE);

				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			close(db, null);
		}
	}

	/**
	 * 查询设备相关信息
	 * 
	 * @return
	 */
	public synchronized List<Map<String, Object>> queryDeviceNotices(String babyId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {

			db = dbHelper.getReadableDatabase();
			cur = db.query("device_notice", null, "notice_babyId = ?",
					new String[] { babyId }, null, null, null);
			while (cur.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("notice_babyId", cur.getString(cur.getColumnIndex("notice_babyId")));
				map.put("notice_type", cur.getString(cur.getColumnIndex("notice_type")));
				map.put("notice_time", cur.getString(cur.getColumnIndex("notice_time")));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(e.getMessage());
		} finally {
			close(db, cur);
		}

		return list;
	}

	/**
	 * 插入平台推送相关信息
	 * 
	 * @param newsId
	 *            :平台推送ID
	 * @param newsImg
	 *            :图片地址
	 * @param title
	 *            :标题
	 * @param time
	 *            :时间
	 * @param content
	 *            :内容
	 * @param coverImg
	 *            :封面图片
	 */
	public synchronized void insertPingtaiInfo(String newsId, String newsImg, String title, String time, String content, String coverImg) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();

			if (!TextUtils.isEmpty(newsId) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(time)) {
				ContentValues cv = new ContentValues();
				cv.put("noticeId", newsId);
				cv.put("img", newsImg);
				cv.put("title", title);
				cv.put("insertDate", time);
				cv.put("content", content);
				cv.put("coverImg", coverImg);
				db.insertWithOnConflict("pingtraituisong", null, cv, SQLiteDatabase.CONFLICT_REPLACE);

				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		} finally {
			if (db != null) {
				db.endTransaction();
			}
			close(db, null);
		}
	}

	/**
	 * 查询平台推送相关信息
	 * 
	 * @return
	 */
	public synchronized List<Map<String, Object>> queryPingTai() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			db = dbHelper.getReadableDatabase();
			cur = db.query("pingtraituisong", null, null, null, null, null, null);
			while (cur.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("noticeId", cur.getString(cur.getColumnIndex("noticeId")));
				map.put("img", cur.getString(cur.getColumnIndex("img")));
				map.put("title", cur.getString(cur.getColumnIndex("title")));
				map.put("insertDate", cur.getString(cur.getColumnIndex("insertDate")));
				map.put("content", cur.getString(cur.getColumnIndex("content")));
				map.put("coverImg", cur.getString(cur.getColumnIndex("coverImg")));
				list.add(map);
			}
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		} finally {
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
			close(db, cur);
		}

		return list;
	}
}
