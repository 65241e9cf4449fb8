/*
 * Creates and upgrades the app's SQLite database by passing CREATE TABLE statements to the
 * SQLiteOpenHelper callbacks. Each private builder method assembles one statement with a
 * StringBuilder and uses the shared column constants, so other code can name the same columns.
 * onCreate runs all ten builders for a fresh install. onUpgrade runs only the builders for tables
 * that a database at the stored old version lacks. Both callbacks catch and log any exception, so
 * a failing statement stops the statements after it without making the open fail.
 */
package com.branenia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branenia.utils.LogUtils;

/**
 * Opens branenia.db and builds its tables. The column-name constants are shared across tables, so
 * one constant such as USERID or TITLE can name a column in several tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper as the file name; a different value makes the helper create a new
     * file and run onCreate instead of reaching the existing data.
     */
    public static final String DB_NAME = "branenia.db";// 数据库名称
    /**
     * Names a column in four tables: contacts, family_location, the tuxiashuo table and the
     * click-count table.
     */
    public final static String USERID = "userId";// 用户Id
    public final static String NAME = "name";// 用户姓名
    public final static String MOBILE = "mobile";// 手机号码
    public final static String NOTE = "note"; // 标注

    public final static String LATITUDE = "latitude"; // 纬度
    public final static String LONGITUDE = "longitude";// 经度
    public final static String TIME = "time";// 时间

    public final static String CLASSID = "classId";

    /**
     * Table name, not a column; existing databases hold the table under this exact spelling, so
     * the value must not change.
     */
    public final static String TUXIASHUO_RECOMMEND = "tuxiashuo_recommed";// 兔侠说推荐文章
    public final static String LOCAL_ID = "localId";// 数据库主键,自增
    public final static String ISREAD = "isRead";// 是否已经读取
    public final static String ID = "id";// 文章ID

    public final static String PROVINCE_NAME = "province_name";// 省名
    public final static String CITY_NAME = "city_name";
    public final static String DISTRICT_NAME = "district_name";

    public final static String CONTACTS = "contacts";
    /**
     * Also a table name, used by createHomeItemClickCount; ITEM_COUNT and ITEM_TAG are its
     * columns.
     */
    public final static String HOMTITEMCLCIKCOUNT = "clickcout";
    public final static String ITEM_COUNT = "item_count";
    public final static String ITEM_TAG = "item_tag";

    /**
     * Table name for createPingTaiData; NOTICEID through INSERTDATE are its columns.
     */
    public final static String PINGTAITUISONG = "pingtraituisong";//平台推送
    public final static String NOTICEID = "noticeId";//消息ID
    public final static String IMG = "img";//图片
    /**
     * Shared by the tuxiashuo table and the platform-push table.
     */
    public final static String TITLE = "title";//标题
    public final static String CONTENTS = "content";//内容
    public final static String COVERIMG = "coverImg";//封面
    public final static String INSERTDATE = "insertDate";//推送时间

    /**
     * Table name for createDeviceNotice; the three NOTICE_ constants below are its columns.
     */
    public final static String DEVICE_NOTICE = "device_notice";//设备消息
    public final static String NOTICE_TYPE = "notice_type";//消息类型
    public final static String NOTICE_BABYID = "notice_babyId";//宝贝ID
    public final static String NOTICE_TIME = "notice_time";//推送时间

    /**
     * These equal the table names that the province, city and district builders write as literals,
     * so a change to one side alone makes them refer to different tables.
     */
    public final static String PROVINCE = "province";
    public final static String CITY = "city";
    public final static String DISTRICT = "district";
    public final static String PROVINCE_CODE = "province_code";
    public final static String CITY_CODE = "city_code";
    public final static String DISTRICT_CODE = "district_code";


    /**
     * Same value as the literal in createLookLocation.
     */
    public final static String FAMILY_LOCATION = "family_location";//亲人定位表

    /**
     * Same value as the literal in createClassData.
     */
    public final static String CLASS_NOTICE = "class_notice";//班级空间新通知

    /**
     * SQLiteOpenHelper compares version with the stored schema version; a higher value makes it
     * call onUpgrade with the stored value as oldVersion.
     */
    public DatabaseHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statements run in order; if one throws, the tables after it are not created, and only
        // the message is logged.
        try {
            db.execSQL(createProvinceData());
            db.execSQL(createCityData());
            db.execSQL(createDistrictData());
            db.execSQL(createContactsData());
            db.execSQL(createLookLocation());
            db.execSQL(createClassData());
            db.execSQL(createTuXiaShuoData());
            db.execSQL(createDeviceNotice());
            db.execSQL(createPingTaiData());
            db.execSQL(createHomeItemClickCount());
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: an oldVersion of 1016 skips class_notice and the tuxiashuo table, then creates
        // device_notice, the platform-push table and the click-count table. An oldVersion below
        // 1014 or above 1018 creates nothing.
        try {
            // Branches are chosen by oldVersion alone; newVersion is never read. Every branch from
            // oldVersion onward runs, so each table added after the old version is created.
            if (oldVersion == 1014) {
                db.execSQL(createClassData());
            }
            if (oldVersion >= 1014 && oldVersion <= 1015) {
                // Plain CREATE TABLE throws if the table already exists, which ends the upgrade at
                // that step.
                db.execSQL(createTuXiaShuoData());
            }
            if (oldVersion >= 1014 && oldVersion <= 1016) {
                db.execSQL(createDeviceNotice());
            }
            if (oldVersion >= 1014 && oldVersion <= 1017) {
                db.execSQL(createPingTaiData());
            }
            if (oldVersion >= 1014 && oldVersion <= 1018) {
                db.execSQL(createHomeItemClickCount());
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }


    private String createProvinceData() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("province");
        sb.append("(");
        // NOT NULL on an integer primary key means every insert must supply the code; SQLite will
        // not assign one.
        sb.append(PROVINCE_CODE).append(" integer primary key not null,");
        sb.append(PROVINCE_NAME).append(" TEXT");
        sb.append(")");
        return sb.toString();
    }

    private String createCityData() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("city");
        sb.append("(");
        sb.append(CITY_CODE).append(" integer primary key not null,");
        // Links each city to its province by code; no foreign key is declared, so only the callers
        // keep the link consistent.
        sb.append(PROVINCE_CODE).append(" INTEGER,");
        sb.append(CITY_NAME).append(" TEXT");
        sb.append(")");
        return sb.toString();
    }

    private String createDistrictData() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("district");
        sb.append("(");
        sb.append(DISTRICT_CODE).append(" integer primary key not null,");
        sb.append(CITY_CODE).append(" INTEGER,");
        sb.append(DISTRICT_NAME).append(" TEXT");
        sb.append(")");
        return sb.toString();
    }

    private String createContactsData() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("contacts");
        sb.append("(");
        // A text primary key keeps one row per userId; a second insert for the same user fails
        // unless the caller uses a conflict strategy such as replace.
        sb.append(USERID).append(" text primary key not null,");
        sb.append(NAME).append(" TEXT,");
        sb.append(MOBILE).append(" TEXT,");
        sb.append(NOTE).append(" TEXT");
        sb.append(")");
        return sb.toString();
    }

    private String createLookLocation() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("family_location");
        sb.append("(");
        // Also keyed by userId, so the table holds only the latest stored position for each user.
        sb.append(USERID).append(" text primary key not null,");
        sb.append(LATITUDE).append(" TEXT,");
        sb.append(LONGITUDE).append(" TEXT,");
        sb.append(TIME).append(" TEXT");
        sb.append(")");
        return sb.toString();
    }

    private String createClassData() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append("class_notice");
        sb.append("(");
        // Single key column, so the table only records which classId values are present.
        sb.append(CLASSID).append(" text primary key not null");
        sb.append(")");
        return sb.toString();
    }

    private String createTuXiaShuoData() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(TUXIASHUO_RECOMMEND);
        sb.append("(");
        // localId is the row key, while the article id is separately UNIQUE, so the same article
        // cannot be stored twice.
        sb.append(LOCAL_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(ID).append(" TEXT UNIQUE,");
        sb.append(ISREAD).append(" TEXT,");
        sb.append(USERID).append(" TEXT,");
        sb.append("userName TEXT,");
        sb.append("nickName TEXT,");
        sb.append("userIcon TEXT,");
        sb.append("company TEXT,");
        sb.append("job TEXT,");
        sb.append("assName TEXT,");
        sb.append("assIcon TEXT,");
        sb.append(TITLE).append(" TEXT,");
        sb.append("desc TEXT,");
        sb.append("insertTime TEXT,");
        sb.append("imgUrl TEXT,");
        sb.append("commentNum INTEGER,");
        sb.append("browseNum INTEGER,");
        sb.append("thumbsupNum INTEGER,");
        sb.append("hateNum INTEGER,");
        sb.append("shareNum INTEGER,");
        sb.append("isThumbsup TEXT,");
        sb.append("type TEXT");
        sb.append(")");
        return sb.toString();
    }

    private String createPingTaiData() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(PINGTAITUISONG);
        sb.append("(");
        sb.append(NOTICEID).append(" text primary key not null,");
        sb.append(IMG).append(" TEXT,");
        sb.append(TITLE).append(" TEXT,");
        sb.append(CONTENTS).append(" TEXT,");
        sb.append(COVERIMG).append(" TEXT,");
        sb.append(INSERTDATE).append(" TEXT");
        sb.append(")");
        return sb.toString();
    }

    private String createDeviceNotice() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(DEVICE_NOTICE);
        sb.append("(");
        // Keyed by notice_type, so the table holds at most one row per type; a new notice of a
        // stored type must replace the old row.
        sb.append(NOTICE_TYPE).append(" text primary key not null,");
        sb.append(NOTICE_BABYID).append(" TEXT,");
        sb.append(NOTICE_TIME).append(" TEXT");
        sb.append(")");
        return sb.toString();
    }

    private String createHomeItemClickCount() {
        StringBuilder sb = new StringBuilder();
        // The only builder that uses IF NOT EXISTS, so running it against a database that already
        // has the table does nothing.
        sb.append("create table if not exists ");
        sb.append(HOMTITEMCLCIKCOUNT);
        sb.append("(");
        sb.append("_id integer primary key autoincrement").append(", ");
        sb.append(ITEM_COUNT).append(" integer not null").append(" , ");
        sb.append(USERID).append(" TEXT").append(" , ");
        // item_tag is unique across the whole table, so the table holds one row per tag, whatever
        // userId that row carries.
        sb.append(ITEM_TAG).append(" integer unique");
        sb.append(")");
        return sb.toString();
    }
}
