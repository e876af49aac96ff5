/*
 * Reads scan-device records from the local database. getScanDeviceList builds a transaction,
 * attaches the caller's listener and hands it to NetHelper's startIOTransaction. onTask, the
 * transaction's work step, queries DbScanDeviceUtil with the stored key and reports the result
 * through notifySuccess with code 200.
 */
package com.heytap.smarthome.scan.api.scan.net.local;

import android.content.Context;

import com.heytap.smarthome.api.transaction.BaseTransaction;
import com.heytap.smarthome.api.transaction.TransactionListener;
import com.heytap.smarthome.scan.api.scan.db.entity.ScanDeviceItem;
import com.heytap.smarthome.scan.api.scan.db.util.DbScanDeviceUtil;
import com.heytap.smarthome.scan.api.scan.net.NetHelper;
import com.heytap.smarthome.scan.util.AppContextNullException;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.util.List;

public class ScanDeviceGetTransaction extends BaseTransaction<List<ScanDeviceItem>> {
    private static final String TAG = "ScanDeviceGetTransaction";
    private Context mContext;
    private String mScanDeviceKey;

    public ScanDeviceGetTransaction(Context context, String scanDeviceKey) {
        mContext = context;
        mScanDeviceKey = scanDeviceKey;
    }

    @Override
    public int compareTo(Object another) {
        // Every pair compares equal, so this method ranks no transaction ahead of another.
        return 0;
    }

    @Override
    protected List<ScanDeviceItem> onTask() {
        // Starts as null so that, if the lookup throws, null is what gets reported and returned.
        List<ScanDeviceItem> itemList = null;
        try {
            itemList = DbScanDeviceUtil.getScanDeviceList(mContext, mScanDeviceKey);
        } catch (AppContextNullException e) {
            // The exception is only logged, and control still falls through to the success
            // notification.
            OAFScanLogUtil.e(TAG, "getScanDeviceList AppContextNullException");
        }

        // Reports status 200 in every case, including a failed lookup where itemList is null, so
        // listeners must handle a null list.
        notifySuccess(itemList, 200);
        return itemList;
    }

    public static void getScanDeviceList(Context context, final TransactionListener<List<ScanDeviceItem>> listener) {
        // Passes null as the key, and this entry point offers no way to choose one, so the query
        // always gets null.
        ScanDeviceGetTransaction transaction = new ScanDeviceGetTransaction(context, null);
        transaction.setListener(listener);
        NetHelper.getInstance().startIOTransaction(transaction);
    }
}
