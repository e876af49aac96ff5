/*
 * Writes a list of scan-device records to the local database, with no result delivered back to the
 * caller. InsertScanDevice wraps the list with a context, sets no listener and hands it to
 * NetHelper's startIOTransaction. onTask passes the list to DbScanDeviceUtil.insertScanDevice,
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

public class ScanDeviceInsertTransaction extends BaseTransaction<Object> {
    private static final String TAG = "ScanDeviceInsertTransaction";
    private Context mContext;
    /**
     * Kept by reference from the constructor, so edits the caller makes to the list before onTask
     * runs are what get inserted.
     */
    private List<ScanDeviceItem> mScanDeviceItemList;

    public ScanDeviceInsertTransaction(Context context, List<ScanDeviceItem> scanDeviceList) {
        mContext = context;
        mScanDeviceItemList = scanDeviceList;
    }

    @Override
    public int compareTo(Object another) {
        return 0;
    }

    @Override
    protected Object onTask() {
        try {
            DbScanDeviceUtil.insertScanDevice(mContext, mScanDeviceItemList);
        } catch (AppContextNullException e) {
            // Only logged, and the success notification below still fires.
            OAFScanLogUtil.e(TAG, "ScanDeviceInsertTransaction AppContextNullException");
        }
        // Status 200 is sent even when the insert failed on a missing app context.
        notifySuccess(null, 200);
        return null;
    }

    public static void InsertScanDevice(Context context, List<ScanDeviceItem> scanDeviceList) {
        ScanDeviceInsertTransaction transaction = new ScanDeviceInsertTransaction(context, scanDeviceList);
        // No listener is attached, so callers get no completion or result callback.
        transaction.setListener(null);
        NetHelper.getInstance().startIOTransaction(transaction);
    }
}
