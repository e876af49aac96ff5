/*
 * Stores and reads one config string in the config table through the shared connection from
 * IotDbHelper. getConfig returns the first row's value or null. setConfig writes inside a
 * transaction only when the new value is non-empty and differs from the stored one, deleting the
 * old row first. Query and write errors are logged and swallowed; only a null context escapes as
 * AppContextNullException.
 */
package com.heytap.smarthome.scan.api.scan.db.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.heytap.smarthome.scan.api.scan.db.IotDbHelper;
import com.heytap.smarthome.scan.api.scan.db.IotTables;
import com.heytap.smarthome.scan.api.scan.net.NetHelper;
import com.heytap.smarthome.scan.util.AppContextNullException;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

public class ConfigUtil {
    private static String TAG = NetHelper.TAG+".ConfigUtil";

    /**
     * Close errors are caught so cleanup in finally cannot replace the method's result with an
     * exception.
     */
    private static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static  String getConfig(Context context) throws AppContextNullException {
        SQLiteDatabase db = IotDbHelper.getSQLiteDatabase(context);
        Cursor query = null;
        String result = null ;
        try {
            query = db.query(IotTables.TABLE_CONFIG, null, null, null, null, null, null);
            if(null!=query){
                // Only the first row is read; an empty table or any exception leaves the result
                // null.
                if(query.getCount() > 0&&query.moveToFirst()){
                    result= (query.getString(query.getColumnIndex(IotTables.ConfigRecord.CONFIG)));
                }
                OAFScanLogUtil.d(TAG,"getConfig query.getCount:"+query.getCount());
            }
        } catch (Exception e) {
            OAFScanLogUtil.e(TAG,"exception msg ="+e.getMessage());
        } finally {
            closeCursor(query);
        }

        return result;
    }

    /**
     * An empty or unchanged config skips setTransactionSuccessful, so endTransaction commits
     * nothing.
     */
    public static void setConfig(Context context, String config) throws AppContextNullException {
        SQLiteDatabase db = IotDbHelper.getSQLiteDatabase(context);
        ContentValues values = new ContentValues();
        try {
            db.beginTransaction();
            if(!TextUtils.isEmpty(config)){
                String configOld = getConfig(context);
                if(!config.equals(configOld)){
                    // The old row is removed only when it has text, so the table is replaced
                    // rather than added to.
                    if(!TextUtils.isEmpty(configOld)){
                        db.delete(IotTables.TABLE_CONFIG, null, null);
                    }

                    values.put(IotTables.ConfigRecord.CONFIG, config);
                    db.insert(IotTables.TABLE_CONFIG, null, values);
                    // Marks the delete and insert for commit in endTransaction; an exception
                    // before this line rolls both back.
                    db.setTransactionSuccessful();
                    OAFScanLogUtil.d(TAG,"setConfig setTransactionSuccessful");
                }
            }
        } catch (Exception e) {
            OAFScanLogUtil.e(TAG,"exception msg ="+e.getMessage());
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
