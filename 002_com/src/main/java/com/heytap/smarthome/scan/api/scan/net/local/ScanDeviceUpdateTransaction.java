/*
 * Applies changes to stored scan-device records in the local database, built like the insert
 * transaction. updateScanDevice wraps the list with a context, sets no listener and hands it to
 * NetHelper's startIOTransaction. onTask passes the list to DbScanDeviceUtil.updateScanDevice,
 * then signals success with a null result and code 200.
 */
package com.heytap.smarthome.scan.api.scan.net.local;

import android.content.Context;

import com.heytap.smarthome.api.transaction.BaseTransaction;
import com.heytap.smarthome.scan.api.scan.db.entity.ScanDeviceItem;
import com.heytap.smarthome.scan.api.scan.db.util.DbScanDeviceUtil;
import com.heytap.smarthome.scan.api.scan.net.NetHelper;
import com.heytap.smarthome.scan.util.AppContextNullException;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.util.List;

public class ScanDeviceUpdateTransaction extends BaseTransaction<Object> {

    private Context mContext;
    private List<ScanDeviceItem> mScanDeviceItemList;

    public ScanDeviceUpdateTransaction(Context context, List<ScanDeviceItem> scanDeviceList) {
        mContext = context;
        mScanDeviceItemList = scanDeviceList;
    }

    @Override
    public int compareTo(Object another) {
        // All instances compare equal, so this method sets no order among transactions.
        return 0;
    }

    @Override
    protected Object onTask() {
        try {
            DbScanDeviceUtil.updateScanDevice(mContext, mScanDeviceItemList);
        } catch (AppContextNullException e) {
            // Logs under a literal tag because this class has no TAG constant, then continues to
            // the notification.
            OAFScanLogUtil.e("ScanDeviceUpdateTransaction", "ScanDeviceUpdateTransaction AppContextNullException");
        }
        // Reports 200 whether or not the update ran.
        notifySuccess(null, 200);
        return null;
    }

    public static void updateScanDevice(Context context, List<ScanDeviceItem> scanDeviceList) {
        ScanDeviceUpdateTransaction transaction = new ScanDeviceUpdateTransaction(context, scanDeviceList);
        // No listener is attached, so the caller cannot observe completion.
        transaction.setListener(null);
        NetHelper.getInstance().startIOTransaction(transaction);
    }
}
