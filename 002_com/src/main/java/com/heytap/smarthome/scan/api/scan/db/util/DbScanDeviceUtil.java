/*
 * Reads and writes device-key timestamp rows in the scan device table through the shared
 * connection from IotDbHelper. getScanDeviceList returns rows for one key, or for all keys when
 * the key is null, dropping rows whose two timestamps are both set and both more than
 * TIME_ONE_30DAY seconds from now. insertScanDevice adds rows in one transaction, and
 * updateScanDevice overwrites a key's rows or inserts one when the lookup returns none.
 * deleteScanDevice removes every row for a key. Apart from delete, failures are logged, leaving an
 * empty list or a rolled-back transaction.
 */
package com.heytap.smarthome.scan.api.scan.db.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.heytap.smarthome.iot.util.ListUtils;
import com.heytap.smarthome.scan.api.scan.db.IotDbHelper;
import com.heytap.smarthome.scan.api.scan.db.IotTables;
import com.heytap.smarthome.scan.api.scan.db.entity.ScanDeviceItem;
import com.heytap.smarthome.scan.util.AppContextNullException;
import com.heytap.smarthome.scan.util.HeythingsConstants;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.util.ArrayList;
import java.util.List;

public class DbScanDeviceUtil {
    private static String TAG = "DbScanDeviceUtil";
    private static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns an empty list, never null, when nothing matches or the query fails.
     */
    public static  List<ScanDeviceItem> getScanDeviceList(Context context, String key) throws AppContextNullException {
        OAFScanLogUtil.d(TAG,"getScanDeviceList key ="+key);
        String selection = null;
        String[] selectionArgs = null;
        List<ScanDeviceItem> resultList = new ArrayList<>();
        OAFScanLogUtil.d(TAG,"getScanDeviceList 0");
        SQLiteDatabase db = IotDbHelper.getSQLiteDatabase(context);
        OAFScanLogUtil.d(TAG,"getScanDeviceList 1");
        Cursor query = null;

        // A null key leaves selection unset, so every row in the table is read.
        if(key!=null){
            selectionArgs = new String[]{key};
            selection = IotTables.ScanDeviceRecord.DEVICE_KEY + "=?";
        }

        try {
            OAFScanLogUtil.d(TAG,"getScanDeviceList 2");
            query = db.query(IotTables.TABLE_SCAN_DEVICE, null, selection, selectionArgs, null, null, null);
            if(null!=query){
                OAFScanLogUtil.d(TAG,"getScanDeviceList query.getCount:"+query.getCount());
                if(query.getCount() > 0&&query.moveToFirst()){
                    do {
                        long time = query.getLong(query.getColumnIndex(IotTables.ScanDeviceRecord.TIME_STAMP));
                        long time2 = query.getLong(query.getColumnIndex(IotTables.ScanDeviceRecord.TIME_STAMP2));
                        // TIME_ONE_30DAY is scaled by 1000 to milliseconds before comparing. A row
                        // is kept if either timestamp is 0 or within that span of now in either
                        // direction; for example, timestamps 40 and 10 days old keep the row
                        // through the second, while 40 and 45 days old drop it.
                        long current = System.currentTimeMillis();
                        if(time==0||Math.abs(current-time)<= HeythingsConstants.TIME_ONE_30DAY*1000L
                                ||time2==0||Math.abs(current-time2)<=HeythingsConstants.TIME_ONE_30DAY*1000L){
                            ScanDeviceItem item = new ScanDeviceItem();
                            item.setDeviceKey(query.getString(query.getColumnIndex(IotTables.ScanDeviceRecord.DEVICE_KEY)));
                            item.setTimeStamp(time);
                            item.setTimeStamp2(time2);
                            OAFScanLogUtil.d(TAG,"getScanDeviceList stamp1:"+item.getTimeStamp()+",stamp2:"+item.getTimeStamp2()+",key:"+item.getDeviceKey());
                            resultList.add(item);
                        }

                    } while (query.moveToNext());
                }
            }

            OAFScanLogUtil.d(TAG,"getScanDeviceList 3");

        } catch (Exception e) {
            OAFScanLogUtil.e(TAG,"getScanDeviceList exception msg ="+e.getMessage());
        } finally {
            OAFScanLogUtil.d(TAG,"getScanDeviceList 4");
            closeCursor(query);
        }
        OAFScanLogUtil.d(TAG,"getScanDeviceList key"+key+"  resultList="+resultList);

        return resultList;
    }

    /**
     * Inserts without checking for existing rows, so the same key can end up in several rows; a
     * null list throws inside the try and is only logged.
     */
    public static void insertScanDevice(Context context, List<ScanDeviceItem> scanDeviceItemList) throws AppContextNullException {
        SQLiteDatabase db = IotDbHelper.getSQLiteDatabase(context);
        ContentValues cv = new ContentValues();
        try {
            db.beginTransaction();
            for (ScanDeviceItem scanDeviceItem:scanDeviceItemList){
                // One ContentValues is reused, so it is cleared each pass to avoid carrying over
                // fields.
                cv.clear();
                OAFScanLogUtil.d(TAG,"insertScanDevice stamp1:"+scanDeviceItem.getTimeStamp());
                cv.put(IotTables.ScanDeviceRecord.DEVICE_KEY, scanDeviceItem.getDeviceKey());
                cv.put(IotTables.ScanDeviceRecord.TIME_STAMP, scanDeviceItem.getTimeStamp());
                cv.put(IotTables.ScanDeviceRecord.TIME_STAMP2, scanDeviceItem.getTimeStamp2());
                db.insert(IotTables.TABLE_SCAN_DEVICE, null, cv);
                OAFScanLogUtil.d(TAG,"insert");
            }
            // All inserts commit together; any exception in the loop skips this and endTransaction
            // rolls them all back.
            db.setTransactionSuccessful();
            OAFScanLogUtil.d(TAG,"insert setTransactionSuccessful");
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

    /**
     * Returns the number of deleted rows; unlike the other writes it has no try block, so database
     * exceptions reach the caller.
     */
    public static int deleteScanDevice(Context context, String key) throws AppContextNullException {
        String selection = IotTables.ScanDeviceRecord.DEVICE_KEY + "=?";
        String[] selectionArgs = new String[]{key};
        SQLiteDatabase db = IotDbHelper.getSQLiteDatabase(context);

        return db.delete(IotTables.TABLE_SCAN_DEVICE, selection, selectionArgs);
    }

    public static void updateScanDevice(Context context, List<ScanDeviceItem> scanDeviceItemList) throws AppContextNullException {
        SQLiteDatabase db = IotDbHelper.getSQLiteDatabase(context);
        ContentValues cv = new ContentValues();
        try {
            db.beginTransaction();
            for (ScanDeviceItem scanDeviceItem:scanDeviceItemList){
                cv.clear();

                // The lookup runs on the same connection inside this open transaction, so it sees
                // rows inserted earlier in this loop; a key listed twice is inserted once and then
                // updated. Because the lookup drops stale rows, a key whose stored rows are all
                // stale gets a new row instead of an update.
                List<ScanDeviceItem> list = DbScanDeviceUtil.getScanDeviceList(context,scanDeviceItem.getDeviceKey());
                if(!ListUtils.isNullOrEmpty(list)){
                    cv.clear();
                    cv.put(IotTables.ScanDeviceRecord.DEVICE_KEY, scanDeviceItem.getDeviceKey());
                    cv.put(IotTables.ScanDeviceRecord.TIME_STAMP, scanDeviceItem.getTimeStamp());
                    cv.put(IotTables.ScanDeviceRecord.TIME_STAMP2, scanDeviceItem.getTimeStamp2());
                    // Updates every row with this key, not just one.
                    db.update(IotTables.TABLE_SCAN_DEVICE,cv,IotTables.ScanDeviceRecord.DEVICE_KEY+"=?",new String[]{scanDeviceItem.getDeviceKey()});
                    OAFScanLogUtil.d(TAG,"updateScanDevice-update stamp1:"+scanDeviceItem.getTimeStamp());
                }else {
                    cv.clear();
                    cv.put(IotTables.ScanDeviceRecord.DEVICE_KEY, scanDeviceItem.getDeviceKey());
                    cv.put(IotTables.ScanDeviceRecord.TIME_STAMP, scanDeviceItem.getTimeStamp());
                    cv.put(IotTables.ScanDeviceRecord.TIME_STAMP2, scanDeviceItem.getTimeStamp2());
                    db.insert(IotTables.TABLE_SCAN_DEVICE, null, cv);
                    OAFScanLogUtil.d(TAG,"updateScanDevice insert stamp1:"+scanDeviceItem.getTimeStamp());
                }
            }
            db.setTransactionSuccessful();
            OAFScanLogUtil.d(TAG,"updateScanDevice setTransactionSuccessful");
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
