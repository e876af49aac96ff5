/*
 * Opens and versions the scan SDK's SQLite database, holding one helper and one writable
 * connection in static fields shared across the process. The db util classes reach the database
 * only through getSQLiteDatabase, which builds the helper from the application context if needed
 * and then opens the writable connection. onCreate builds the scan device and config tables on a
 * new install, and onUpgrade adds the config table to databases below version 2. getInstance and
 * getSQLiteDatabase guard creation with the same lock object.
 */
package com.heytap.smarthome.scan.api.scan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.heytap.smarthome.scan.util.AppContextNullException;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

/**
 * smarthome database util
 */
public class IotDbHelper extends SQLiteOpenHelper {
    public final static String DB_NAME = "iot_smarthome_scansdk.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases with the old
     * number.
     */
    private static final int DB_VERSION = 2 ;
    private static String TAG = "IotDbHelper";

    private static volatile SQLiteDatabase mSQLiteDatabase;
    private static volatile IotDbHelper instance = null;
    /**
     * Shared lock for creating both the helper and the connection.
     */
    private static final byte[] sGetInstanceLock = new byte[0];

    public IotDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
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
     * A null context throws AppContextNullException before any helper or connection is created.
     */
    public static SQLiteDatabase getSQLiteDatabase(Context context) throws AppContextNullException {
        if(null == context){
            throw new AppContextNullException();
        }

        if (mSQLiteDatabase == null) {
            synchronized (sGetInstanceLock){
                if (mSQLiteDatabase == null||!mSQLiteDatabase.isOpen()) {
                    if(instance==null){
                        OAFScanLogUtil.d(TAG,"getScanDeviceList 0");
                        // The application context is used because the helper is kept in a static
                        // field and would otherwise hold the caller's context.
                        context = context.getApplicationContext();
                        instance = new IotDbHelper(context);
                        OAFScanLogUtil.d(TAG,"getScanDeviceList 1");
                    }
                    mSQLiteDatabase = instance.getWritableDatabase();
                    OAFScanLogUtil.d(TAG,"getScanDeviceList 2");
                }
            }
        }

        return mSQLiteDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTableScanDevice(db);
        createTableConfig(db);
    }

    private void createTableScanDevice(SQLiteDatabase db) {
        OAFScanLogUtil.d(TAG,"createTableScanDevice");
        // Rows get an autoincrement id, a text device key and two timestamp columns that
        // DbScanDeviceUtil compares with the current time in milliseconds.
        String queryTableSQL = "CREATE TABLE IF NOT EXISTS " + IotTables.TABLE_SCAN_DEVICE + " (" +
                IotTables.ScanDeviceRecord._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                IotTables.ScanDeviceRecord.DEVICE_KEY+ " TEXT," +
                IotTables.ScanDeviceRecord.TIME_STAMP + " LONG," +
                IotTables.ScanDeviceRecord.TIME_STAMP2 + " LONG"+")";
        db.execSQL(queryTableSQL);//创建
    }
    private void createTableConfig(SQLiteDatabase db) {
        OAFScanLogUtil.d(TAG,"createTableScanDevice");
        // A single text column with no id; ConfigUtil deletes the old row before inserting a new
        // one.
        String queryTableSQL = "CREATE TABLE IF NOT EXISTS " + IotTables.TABLE_CONFIG + " (" +
                IotTables.ConfigRecord.CONFIG+ " TEXT" +")";
        db.execSQL(queryTableSQL);//创建
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions below 2 lack the config table, so only it is created; the scan device table is
        // left as is.
        if(oldVersion<2){
            createTableConfig(db);
        }
    }

}
