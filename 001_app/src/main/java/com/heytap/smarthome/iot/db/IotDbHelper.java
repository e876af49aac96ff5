/*
 * Creates the SQLite database that caches UI model and card content rows. onCreate builds two
 * tables, and their column names come from UiModelDBUtils. The helper and one writable connection
 * are kept in static fields that share a single lock. Callers normally use getSQLiteDatabase,
 * which builds the helper from the application context on first use and then returns the same
 * connection.
 */
package com.heytap.smarthome.iot.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.heytap.smarthome.iot.util.IotLogUtil;

public class IotDbHelper extends SQLiteOpenHelper {
    private final static String DB_NAME = "heythings_iot_uimodel.db"; // 数据库名称
    /**
     * Schema version passed to SQLiteOpenHelper; the framework calls onUpgrade only when an
     * existing database has a lower version than this.
     */
    private final static int DB_VERSION = 1;
    public static final String _ID = "_id";

    private static String TAG = "IotDbHelper";
    private static volatile IotDbHelper instance = null;
    /**
     * Zero-length array used only as the monitor for both lazy initializations below, so building
     * the helper and opening the connection do not run at the same time.
     */
    private static final byte[] sGetInstanceLock = new byte[0];
    private static volatile SQLiteDatabase mSQLiteDatabase;

    /**
     * 这里放操作数据库的自表名
     */
    public final static String TABLE_UI_MODEL = "table_heythings_iot_uimodel";

    public final static String TABLE_CARDINFO = "table_heythings_iot_cardinfo";

    public IotDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * One row per pid string with its card content text; only _id is a key, so pid stays unique
     * only because UiModelDBUtils.updateUICardBean updates before it inserts.
     */
    private void createTableCardInfo(SQLiteDatabase db) {
        IotLogUtil.d(TAG, "createTableCardInfo");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CARDINFO
                + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + UiModelDBUtils.CARD_INFO_PID + " TEXT,"
                + UiModelDBUtils.CARD_INFO_CONTENT + " TEXT" + ")");
    }

    private void createTableUiModule(SQLiteDatabase db) {
        IotLogUtil.d(TAG, "createTableScanDevice");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_UI_MODEL
                + " ("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + UiModelDBUtils.MODEL_KEY + " TEXT,"
                + UiModelDBUtils.MODEL_VERSION + " INTEGER,"
                + UiModelDBUtils.MODEL_CONTENT + " TEXT" + ")");
    }

    public static IotDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (sGetInstanceLock) {
                if (instance == null) {
                    instance = new IotDbHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Inside the lock, the connection is reopened if the cached one is missing or closed. The
     * helper is built from context.getApplicationContext(), so the static field does not keep the
     * caller's own context.
     */
    public static SQLiteDatabase getSQLiteDatabase(Context context) {
        if (mSQLiteDatabase == null) {
            synchronized (sGetInstanceLock) {
                if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
                    if (instance == null) {
                        final Context iContext = context.getApplicationContext();
                        instance = new IotDbHelper(iContext);
                    }
                    mSQLiteDatabase = instance.getWritableDatabase();
                }
            }
        }

        return mSQLiteDatabase;
    }

    /**
     * Runs once, when the database file is first created; both statements use IF NOT EXISTS.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTableUiModule(db);
        createTableCardInfo(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
