/*
 * Stores and reads app records in a local SQLite database with four tables: goods, local videos, a
 * user login and device camera settings. Each public method reopens the database with
 * getWritableDatabase, runs one SQL statement or query, and maps rows to or from the data objects
 * by column position. Each write lists its columns with a comma-joined string, and each reader
 * walks the columns in that same order, so the lists and the readers must change together. Most
 * failures are caught and turned into a 0, a null or nothing at all, so callers get no exceptions
 * from these methods.
 */
package com.SYRAVIA.dbmanager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.SYRAVIA.common.Base64;
import com.SYRAVIA.common.DESCipher;
import com.SYRAVIA.common.QSLog;
import com.SYRAVIA.data.CKUserLoginInfo;
import com.SYRAVIA.data.GoodsInfo;
import com.SYRAVIA.data.LocalVideoInfo;

import java.util.ArrayList;

/**
 * SQLite helper whose constructor opens the database at once and keeps it in mDB; most operations
 * run inside a synchronized block on one of the lock strings below.
 */
public class DBManager extends ToSDCardSQLiteOpenHelper {
    private static final String GOODS_TABLE = "goodstable";
    private static final String LOCALVIDEO_TABLE = "localvideotable";
    private static final String USER_TABLE = "usertable";
    private static final String DEVICEINFO_TABLE = "deviceinfotable";
    /**
     * Lock objects for the synchronized blocks. Because they are string literals they are
     * interned, so every DBManager instance locks on the same objects.
     */
    private String mstrLocalLock = "LocalLock";
    private String mstrUserLocak = "UserLock";
    private String mstrDeviceInfoLock = "DeviceLock";
    private String mstrGoodsLock = "GoodsLock";
    /**
     * Key passed to DESCipher to encrypt user IDs on write and to decrypt them on read. If it
     * changes, stored IDs no longer decrypt and DelelteUserInfo no longer finds matching rows.
     */
    private String mstrIDKey = "cishicike";
    /**
     * Public and reassigned from getWritableDatabase at the start of nearly every method, so it
     * holds whichever handle was fetched last.
     */
    public SQLiteDatabase mDB = null;

    /**
     * Opens a writable database straight away. If that or the table check fails, the exception is
     * swallowed and mDB can stay null.
     */
    public DBManager(String aPath, String name, SQLiteDatabase.CursorFactory factory,
                     int version) {
        super(aPath, name, factory, version);
        try {
            mDB = getWritableDatabase();
            // onCreate runs only when the database file is new, so this check adds the goods table
            // to an existing file that lacks it.
            if (!tabbleIsExist(GOODS_TABLE)) {
                CreateGoodsTable(mDB);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Closes the shared handle. Later methods fetch a new handle through getWritableDatabase
     * rather than using this one.
     */
    public void Close() {
        mDB.close();
    }

    /**
     * Builds all four tables for a new database. Each Create method catches its own exception, so
     * one failed table does not stop the others.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            this.CreateLocalVideoTable(db);
            this.CreateUserTable(db);
            this.CreateDeviceInfoTable(db);
            this.CreateGoodsTable(db);
        } catch (Exception e) {
        }
    }

    /**
     * Empty, so a version change leaves existing tables and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Column order here does not matter for reads, because every query names its columns
     * explicitly.
     */
    private void CreateGoodsTable(SQLiteDatabase adb) {
        QSLog.d("DBManager CreateGoodsInfoTable", "");
        try {
            String sql = "create table " + GOODS_TABLE + " ("
                    + "id integer primary key autoincrement," + "goodscategory text,"
                    + "goodsprice text," + "goodsshowpic text,"
                    + "goodsdiscription text," + "odernum numeric,"
                    + "goodsid text," + "inserttime text," + "goodsname text,"
                    + "md5 text" + ")";
            adb.execSQL(sql);
        } catch (Exception e) {
        }
    }

    private void CreateDeviceInfoTable(SQLiteDatabase adb) {
        try {
            String sql = "create table " + DEVICEINFO_TABLE + " ("
                    + "id integer primary key autoincrement," + "devicetype text,"
                    + "cameraparameter text," + "other text" + ")";
            adb.execSQL(sql);
        } catch (Exception e) {
        }
    }

    private void CreateUserTable(SQLiteDatabase adb) {
        try {
            String sql = "create table " + USER_TABLE + " ("
                    + "id integer primary key autoincrement," + "ciscikid text,"
                    + "username text," + "imageurl text," + "clientid text,"
                    + "thrid numeric," + "platform text," + "openid text" + ")";
            adb.execSQL(sql);
        } catch (Exception e) {
        }
    }

    private void CreateLocalVideoTable(SQLiteDatabase adb) {
        try {
            String sql = "create table " + LOCALVIDEO_TABLE + " ("
                    + "id integer primary key autoincrement," + "videoid text,"
                    + "videourl text," + "imageurl text," + "totaltime numeric,"
                    + "type numeric," + "totalsize numeric,"
                    + "uploadsize numeric," + "progress numeric,"
                    + "ciscikid text," + "videolocation text,"
                    + "videoaddress text," + "videowidth numeric,"
                    + "videoheight numeric," + "videofps numeric,"
                    + "userbase64 text," + "orientation numeric" + ")";
            adb.execSQL(sql);
        } catch (Exception e) {
        }
    }

    /**
     * Projection for the goodsid lookup. It must match GetGoodsTableString and the read order in
     * GetGoodsInfoCursor.
     */
    private String[] GetGoodsCursorTable() {
        return new String[]{"goodscategory", "goodsprice", "goodsshowpic",
                "goodsdiscription", "odernum", "goodsid", "inserttime",
                "goodsname", "md5"};
    }

    /**
     * Projection for the device query; GetDeviceCameraParameter reads index 1 of it as the camera
     * parameter.
     */
    private String[] GetDeviceInfoCursorTable() {
        return new String[]{"devicetype", "cameraparameter", "other"};
    }

    /**
     * Same order as GetUserInfoCursorTableString, which is the order GetUserInfoCursor reads.
     */
    private String[] GetUserInfoCursorTable() {
        return new String[]{"ciscikid", "username", "imageurl", "clientid",
                "thrid", "platform", "openid"};
    }

    /**
     * Sixteen columns in the order GetLocalVideoInfoCursor reads them. Index 7 is progress, which
     * that reader skips.
     */
    private String[] GetLocalVideoInfoCursorTable() {
        return new String[]{"videoid", "videourl", "imageurl", "totaltime",
                "type", "totalsize", "uploadsize", "progress", "ciscikid",
                "videolocation", "videoaddress", "videowidth", "videoheight",
                "videofps", "userbase64", "orientation"};
    }

    /**
     * Column list for the goods INSERT and SELECT. The nine bind values in AddGoodsInfo follow
     * this order.
     */
    private String GetGoodsTableString() {
        return "goodscategory,goodsprice,goodsshowpic,goodsdiscription,odernum,"
                + "goodsid,inserttime,goodsname,md5";
    }

    /**
     * Three columns. The insert binds only the first two and writes an empty literal into other.
     */
    private String GetDeviceInfoCursorTableString() {
        return "devicetype,cameraparameter,other";
    }

    private String GetUserInfoCursorTableString() {
        return "ciscikid,username,imageurl,clientid,thrid,platform,openid";
    }

    /**
     * Also used as the SELECT list, so the reader's indices follow this order.
     */
    private String GetLocalVideoInfoCursorTableString() {
        return "videoid,videourl,imageurl,totaltime,type,totalsize,uploadsize,progress,ciscikid,videolocation,videoaddress,videowidth,videoheight,videofps,userbase64,orientation";
    }

    /**
     * Inserts or replaces each item through AddGoodsInfo. It returns 0 whatever happens, so
     * callers cannot see individual failures.
     */
    public long AddGoodsList(ArrayList<GoodsInfo> aoList) {
        for (int i = 0; i < aoList.size(); i++) {
            this.AddGoodsInfo(aoList.get(i));
        }
        return 0;
    }

    /**
     * Inserts each item with no duplicate check and returns 0 in every case.
     */
    public long AddLocalVideoList(ArrayList<LocalVideoInfo> aoList) {
        for (int i = 0; i < aoList.size(); i++) {
            this.AddLocalVideoInfo(aoList.get(i));
        }
        return 0;
    }

    /**
     * Keeps a single stored user: it removes the current user first, outside the lock, then
     * inserts the new one. The ID is DES-encrypted with mstrIDKey and Base64-encoded, so the
     * ciscikid column never holds the plain ID.
     */
    public long AddUserInfo(CKUserLoginInfo aoInfo) {
        CKUserLoginInfo loInfo = this.GetUserInfo();
        if (loInfo != null) {
            this.DelelteUserInfo(loInfo.mstrCikeID);
        }
        synchronized (mstrUserLocak) {
            try {
                mDB = getWritableDatabase();
                // Stored as 1 or 0; GetUserInfoCursor maps only 1 back to true.
                int liIsThird = 0;
                if (aoInfo.mbIsThird) {
                    liIsThird = 1;
                }
                String lstr = aoInfo.mstrCikeID;
                byte[] result = DESCipher.Instance().encryptToDES(mstrIDKey,
                        lstr);
                String base64 = Base64.encode(result);
                // values are bound as text, as the quoted literals were
                mDB.execSQL("INSERT INTO " + USER_TABLE + " ("
                        + this.GetUserInfoCursorTableString() + ") VALUES (?,?,?,?,?,?,?)",
                        new Object[]{String.valueOf(base64),
                                String.valueOf(aoInfo.mstrNickName),
                                String.valueOf(aoInfo.mstrUserImageUrl),
                                String.valueOf(aoInfo.mstrClientID),
                                String.valueOf(liIsThird),
                                String.valueOf(aoInfo.mstrThridFrom),
                                String.valueOf(aoInfo.mstrOpenID)});
            } catch (Exception e) {
                QSLog.d("DBManager AddAppDownInfo", "");
            }
            return 0;
        }
    }

    /**
     * Adds a row without checking for an existing one of the same type. GetDeviceCamaraParameter
     * then returns whichever matching row the query yields first.
     */
    public long AddDeviceInfo(String astrDeviceType, String astrCameraParameter) {
        synchronized (mstrLocalLock) {
            try {
                mDB = getWritableDatabase();
                mDB.execSQL("INSERT INTO " + DEVICEINFO_TABLE + " ("
                        + this.GetDeviceInfoCursorTableString()
                        + ") VALUES (?,?,'')",
                        new Object[]{String.valueOf(astrDeviceType),
                                String.valueOf(astrCameraParameter)});
            } catch (Exception e) {
            }
            return 0;
        }
    }

    /**
     * Replaces by goodsid: it looks up and deletes any row with the same ID, then inserts. The
     * lookup and delete run before the goods lock is taken.
     */
    private long AddGoodsInfo(GoodsInfo aoInfo) {
        GoodsInfo loInfo = this.GetGoodsInfo(aoInfo.mstrGoodsID);
        if (loInfo != null) {
            this.DelelteGoodsInfo(loInfo.mstrGoodsID);
        }
        synchronized (mstrGoodsLock) {
            try {
                mDB = getWritableDatabase();
                // String.valueOf turns a null field into the four-letter text null, and numeric
                // columns convert numeric-looking text to numbers. For example, miOderNum 5 is
                // bound as "5" and stored as the integer 5.
                mDB.execSQL("INSERT INTO " + GOODS_TABLE + " ("
                        + this.GetGoodsTableString() + ") VALUES (?,?,?,?,?,?,?,?,?)",
                        new Object[]{String.valueOf(aoInfo.mstrGoodsCategory),
                                String.valueOf(aoInfo.mstrGoodsPrice),
                                String.valueOf(aoInfo.mstrGoodsShowPic),
                                String.valueOf(aoInfo.mstrGoodsDiscription),
                                String.valueOf(aoInfo.miOderNum),
                                String.valueOf(aoInfo.mstrGoodsID),
                                String.valueOf(aoInfo.mstrInsertTime),
                                String.valueOf(aoInfo.mstrGoodsName),
                                String.valueOf(aoInfo.mstrMD5)});
            } catch (Exception e) {
                QSLog.d("DBManager AddAppDownInfo", "");
            }
            return 0;
        }
    }

    /**
     * Plain insert with no prior delete, so one videoid can have several rows. GetLocalVideoInfo
     * then reads only the first one the query returns.
     */
    public long AddLocalVideoInfo(LocalVideoInfo aoInfo) {
        synchronized (mstrLocalLock) {
            try {
                mDB = getWritableDatabase();
                mDB.execSQL("INSERT INTO " + LOCALVIDEO_TABLE + " ("
                        + this.GetLocalVideoInfoCursorTableString()
                        + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{String.valueOf(aoInfo.mstrVideoID),
                                String.valueOf(aoInfo.mstrVideoUrl),
                                String.valueOf(aoInfo.mstrImageUrl),
                                String.valueOf(aoInfo.mlTotalTime),
                                String.valueOf(aoInfo.miUploadType),
                                String.valueOf(aoInfo.mlTotalSize),
                                String.valueOf(aoInfo.mlUploadSize),
                                String.valueOf(aoInfo.miProgress),
                                String.valueOf(aoInfo.mstrDorretiaID),
                                String.valueOf(aoInfo.mstrLocation),
                                String.valueOf(aoInfo.mstrVideoAddress),
                                String.valueOf(aoInfo.miVideoWidth),
                                String.valueOf(aoInfo.miVideiHeight),
                                String.valueOf(aoInfo.miVideoFps),
                                String.valueOf(aoInfo.mstrUserBase64),
                                String.valueOf(aoInfo.miOrientation)});
            } catch (Exception e) {
                QSLog.d("DBManager AddAppDownInfo", "");
            }
            return 0;
        }
    }

    /**
     * Reads column 0 (devicetype) only to move the index forward, then returns column 1, the
     * camera parameter.
     */
    private String GetDeviceCameraParameter(Cursor cursor) {
        int liColumn = 0;
        String strDeivceType = cursor.getString(liColumn++);
        String strCamaraParameter = cursor.getString(liColumn++);
        return strCamaraParameter;
    }

    /**
     * Column reads must follow GetUserInfoCursorTableString. The ID is decoded between reads,
     * which does not touch the cursor, so liColumn still points at platform afterwards.
     */
    private CKUserLoginInfo GetUserInfoCursor(Cursor cursor) {
        CKUserLoginInfo loInfo = new CKUserLoginInfo();
        int liColumn = 0;
        loInfo.mstrCikeID = cursor.getString(liColumn++);
        loInfo.mstrNickName = cursor.getString(liColumn++);
        loInfo.mstrUserImageUrl = cursor.getString(liColumn++);
        loInfo.mstrClientID = cursor.getString(liColumn++);
        int liThird = cursor.getInt(liColumn++);
        if (liThird == 1) {
            loInfo.mbIsThird = true;
        } else {
            loInfo.mbIsThird = false;
        }
        // Reverses AddUserInfo: Base64 decode, then DES decrypt with the same key. The bytes
        // become a String in the platform default charset.
        byte[] base64 = Base64.decode(loInfo.mstrCikeID);
        byte[] lstrUnConde = DESCipher.Instance().decryptByDES(mstrIDKey,
                base64);
        String lstr = new String(lstrUnConde);
        loInfo.mstrCikeID = lstr;
        QSLog.d("GetUserInfoCursor", loInfo.mstrCikeID);
        loInfo.mstrThridFrom = cursor.getString(liColumn++);
        loInfo.mstrOpenID = cursor.getString(liColumn++);
        return loInfo;
    }

    /**
     * Reads the nine columns by position in GetGoodsTableString order; odernum is read as a long
     * and narrowed to int.
     */
    private GoodsInfo GetGoodsInfoCursor(Cursor cursor) {
        GoodsInfo loInfo = new GoodsInfo();
        int liColumn = 0;
        loInfo.mstrGoodsCategory = cursor.getString(liColumn++);
        loInfo.mstrGoodsPrice = cursor.getString(liColumn++);
        loInfo.mstrGoodsShowPic = cursor.getString(liColumn++);
        loInfo.mstrGoodsDiscription = cursor.getString(liColumn++);
        loInfo.miOderNum = (int) cursor.getLong(liColumn++);
        loInfo.mstrGoodsID = cursor.getString(liColumn++);
        loInfo.mstrInsertTime = cursor.getString(liColumn++);
        loInfo.mstrGoodsName = cursor.getString(liColumn++);
        loInfo.mstrMD5 = cursor.getString(liColumn++);
        return loInfo;
    }

    /**
     * Maps one row in GetLocalVideoInfoCursorTableString order, except that progress is computed
     * rather than read.
     */
    private LocalVideoInfo GetLocalVideoInfoCursor(Cursor cursor) {
        LocalVideoInfo loInfo = new LocalVideoInfo();
        int liColumn = 0;
        loInfo.mstrVideoID = cursor.getString(liColumn++);
        loInfo.mstrVideoUrl = cursor.getString(liColumn++);
        loInfo.mstrImageUrl = cursor.getString(liColumn++);
        loInfo.mlTotalTime = cursor.getLong(liColumn++);
        loInfo.miUploadType = (int) cursor.getLong(liColumn++);
        loInfo.mlTotalSize = cursor.getLong(liColumn++);
        loInfo.mlUploadSize = cursor.getLong(liColumn++);
        // Progress is derived here from the stored uploadsize and totalsize, not read from the progress column,
        // so liColumn steps over that column and the next read is ciscikid.
        liColumn++;
        // Progress is worked out from whole thousands. For example, totalsize 5000 and uploadsize
        // 2500 give 2500/1000 = 2, then 2*100 = 200, then 200/5 = 40. An uploadsize of 2999 also
        // gives 40, because the division truncates.
        if (((loInfo.mlTotalSize / 1000) == 0)
                || ((loInfo.mlTotalSize / 1000) == -1)) {
            loInfo.miProgress = 0;
        } else {
            // This branch runs only when totalsize divided by 1000, with integer division, is
            // neither 0 nor -1, so sizes from -1999 to 1999 never reach it and that divisor is
            // never zero.
            loInfo.miProgress = (int) (((loInfo.mlUploadSize / 1000) * 100) / (loInfo.mlTotalSize / 1000));
        }
        loInfo.mstrDorretiaID = cursor.getString(liColumn++);
        loInfo.mstrLocation = cursor.getString(liColumn++);
        loInfo.mstrVideoAddress = cursor.getString(liColumn++);
        loInfo.miVideoWidth = (int) cursor.getLong(liColumn++);
        loInfo.miVideiHeight = (int) cursor.getLong(liColumn++);
        loInfo.miVideoFps = (int) cursor.getLong(liColumn++);
        loInfo.mstrUserBase64 = cursor.getString(liColumn++);
        loInfo.miOrientation = (int) cursor.getLong(liColumn++);
        return loInfo;
    }

    /**
     * Returns the camera parameter of the first row whose devicetype equals the argument, or null
     * if there is no match or any exception occurs.
     */
    public String GetDeviceCamaraParameter(String astrDeviceType) {
        synchronized (mstrDeviceInfoLock) {
            Cursor cursor = null;
            try {
                mDB = getWritableDatabase();
                cursor = mDB.query(DEVICEINFO_TABLE,
                        this.GetDeviceInfoCursorTable(), "devicetype=?",
                        new String[]{String.valueOf(astrDeviceType)}, null,
                        null, null);
                // A missing cursor and an empty result are both reported as null, the same as a
                // failure.
                if ((cursor == null) || (cursor.getCount() == 0)) {
                    return null;
                }
                cursor.moveToFirst();
                String lostr = GetDeviceCameraParameter(cursor);
                cursor.close();
                return lostr;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Returns the stored login with its ID decrypted. It returns null when the ID is empty or when
     * any step throws, including a failed decryption.
     */
    public CKUserLoginInfo GetUserInfo() {
        synchronized (mstrLocalLock) {
            try {
                mDB = getWritableDatabase();
                Cursor cursor = mDB.rawQuery("SELECT "
                        + this.GetUserInfoCursorTableString() + " FROM "
                        + this.USER_TABLE, null);
                CKUserLoginInfo loInfo = new CKUserLoginInfo();
                // Every row is mapped in turn and the last one overwrites the rest, so with
                // several rows the one read last wins.
                while (cursor.moveToNext()) {
                    loInfo = this.GetUserInfoCursor(cursor);
                }
                cursor.close();
                if (loInfo.mstrCikeID.equalsIgnoreCase("")) {
                    return null;
                }
                if (loInfo.mstrCikeID.equalsIgnoreCase("")) {
                    loInfo = null;
                }
                return loInfo;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Returns every goods row in query order: an empty list when there are none, and null only
     * when an exception occurs.
     */
    public ArrayList<GoodsInfo> GetGoodsList() {
        synchronized (mstrGoodsLock) {
            try {
                mDB = getWritableDatabase();
                Cursor cursor = mDB.rawQuery("SELECT "
                        + this.GetGoodsTableString() + " FROM "
                        + this.GOODS_TABLE, null);
                ArrayList<GoodsInfo> loList = new ArrayList<GoodsInfo>();
                while (cursor.moveToNext()) {
                    loList.add(this.GetGoodsInfoCursor(cursor));
                }
                cursor.close();
                return loList;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Each row goes through GetLocalVideoInfoCursor, so progress in the result is derived from the
     * sizes, not taken from the stored progress column.
     */
    public ArrayList<LocalVideoInfo> GetAllLocalVideoInfo() {
        synchronized (mstrUserLocak) {
            try {
                mDB = getWritableDatabase();
                Cursor cursor = mDB.rawQuery("SELECT "
                        + this.GetLocalVideoInfoCursorTableString() + " FROM "
                        + this.LOCALVIDEO_TABLE, null);
                ArrayList<LocalVideoInfo> loList = new ArrayList<LocalVideoInfo>();
                while (cursor.moveToNext()) {
                    loList.add(this.GetLocalVideoInfoCursor(cursor));
                }
                cursor.close();
                return loList;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Used by AddGoodsInfo to find a row to replace. It takes no lock itself and returns the first
     * match, or null if there is none or on error.
     */
    private GoodsInfo GetGoodsInfo(String astrGoodsID) {
        Cursor cursor = null;
        try {
            mDB = getWritableDatabase();
            cursor = mDB.query(GOODS_TABLE,
                    this.GetGoodsCursorTable(), "goodsid=?",
                    new String[]{String.valueOf(astrGoodsID)}, null, null,
                    null);
            if ((cursor == null) || (cursor.getCount() == 0)) {
                return null;
            }
            cursor.moveToFirst();
            GoodsInfo loInfo = this.GetGoodsInfoCursor(cursor);
            cursor.close();
            return loInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the first row for the video ID, or null if there is no match or an exception occurs.
     */
    public LocalVideoInfo GetLocalVideoInfo(String astrVideoID) {
        Cursor cursor = null;
        try {
            mDB = getWritableDatabase();
            cursor = mDB.query(LOCALVIDEO_TABLE,
                    this.GetLocalVideoInfoCursorTable(), "videoid=?",
                    new String[]{String.valueOf(astrVideoID)}, null, null,
                    null);
            if ((cursor == null) || (cursor.getCount() == 0)) {
                return null;
            }
            cursor.moveToFirst();
            LocalVideoInfo loInfo = this.GetLocalVideoInfoCursor(cursor);
            cursor.close();
            return loInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the number of rows deleted, or 0 when the database is not open or an error occurs.
     */
    public long DelelteUserInfo(String astrCikeID) {
        synchronized (mstrUserLocak) {
            try {
                mDB = getWritableDatabase();
                if (!mDB.isOpen()) {
                    return 0;
                }
                // The plain ID is encrypted and encoded the same way AddUserInfo does it, because
                // the column holds only that encoded form. A row matches only when this reproduces
                // the stored text.
                byte[] result = DESCipher.Instance().encryptToDES(mstrIDKey,
                        astrCikeID);
                String base64 = Base64.encode(result);
                return mDB.delete(USER_TABLE, "ciscikid=?",
                        new String[]{String.valueOf(base64)});
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * Deletes every row with the goods ID and returns how many were removed; 0 means none, a
     * closed database or an error.
     */
    private long DelelteGoodsInfo(String astrGoodsID) {
        synchronized (mstrGoodsLock) {
            try {
                mDB = getWritableDatabase();
                if (!mDB.isOpen()) {
                    return 0;
                }
                return mDB.delete(GOODS_TABLE, "goodsid=?",
                        new String[]{String.valueOf(astrGoodsID)});
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * Removes all rows for the video ID, including any duplicates left by AddLocalVideoInfo, and
     * returns how many were removed.
     */
    public long DeleteLocalVideoInfo(String astrVideoID) {
        synchronized (mstrLocalLock) {
            try {
                mDB = getWritableDatabase();
                if (!mDB.isOpen()) {
                    return 0;
                }
                return mDB.delete(LOCALVIDEO_TABLE, "videoid=?",
                        new String[]{String.valueOf(astrVideoID)});
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * Removes the current user and then calls AddUserInfo, which itself looks up and deletes the
     * stored user again before inserting.
     */
    public void UpdateUserInfo(CKUserLoginInfo aoInfo) {
        CKUserLoginInfo loInfo = this.GetUserInfo();
        if (loInfo != null) {
            this.DelelteUserInfo(loInfo.mstrCikeID);
        }
        this.AddUserInfo(aoInfo);
    }

    /**
     * Updates every row with the video ID. Unlike the inserts, the numbers are bound as long and
     * int values rather than text.
     */
    public void UpdateLocalVideoInfo(String aiVideoID, String astrVideoUrl,
                                     String astrImageUrl, long alTotalTime, int aiUploadType,
                                     long alTotalSize, long alUploadSize, int aiProgress) {
        synchronized (mstrLocalLock) {
            try {
                mDB = getWritableDatabase();
                if (mDB.isOpen()) {
                    // The progress column is written here, but readers work progress out from
                    // uploadsize and totalsize instead of reading it back.
                    mDB.execSQL(
                            "update "
                                    + LOCALVIDEO_TABLE
                                    + " set videourl=? , imageurl=? , totaltime=? , type=? , totalsize=? , uploadsize=? , progress=? where videoid=?",
                            new Object[]{astrVideoUrl, astrImageUrl,
                                    alTotalTime, aiUploadType, alTotalSize,
                                    alUploadSize, aiProgress, aiVideoID});
                }
            } catch (Exception e) {
                QSLog.d("DBManager UpdateDownAppInfo", "");
            }

        }
    }

    /**
     * Counts entries of type table in sqlite_master with the given name. It returns false for a
     * null name, for no match and for any error.
     */
    public boolean tabbleIsExist(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            // The name is bound after trim, so " goodstable " matches the goodstable table.
            String sql = "select count(*)  from sqlite_master where type ='table' and name =? ";
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
}
