/*
 * Runs on the IO transaction queue to report whether device discovery is switched on, sending the
 * answer through notifySuccess. getOpenDeviceDiscovery builds the transaction, attaches the
 * listener and starts it. onTask then checks app support, then the OAF setting, then the Cyrara
 * setting.
 */
package com.heytap.smarthome.scan.api.scan.net.local;

import android.content.Context;

import com.heytap.smarthome.api.transaction.BaseTransaction;
import com.heytap.smarthome.api.transaction.TransactionListener;
import com.heytap.smarthome.scan.api.scan.db.util.OpenDeviceDiscoveryUtil;
import com.heytap.smarthome.scan.api.scan.net.NetHelper;
import com.heytap.smarthome.scan.util.AppContextNullException;
import com.heytap.smarthome.scan.util.AppInfoUtil;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

/**
 * Reports whether device discovery is switched on. If only the Cyrara flag is set, it moves that
 * flag to the OAF flag.
 */
public class GetOpenDeviceDiscoveryTransaction extends BaseTransaction{

    private static String TAG = "GetOpenDeviceDiscoveryTransaction";

    private Context mContext;

    public GetOpenDeviceDiscoveryTransaction(Context context){
        mContext = context;
    }

    /**
     * Every instance compares equal to any other object.
     */
    @Override
    public int compareTo(Object o) {
        return 0;
    }

    @Override
    protected Boolean onTask() {
        // Starts as on and is turned off only when the app is unsupported, both settings are off,
        // or the app context is missing.
        boolean hasOpen = true;
        try {
            if (!AppInfoUtil.isAppSupport(mContext)) {
                //不支持此功能
                hasOpen = false;
            }else {
                boolean oafOpen = OpenDeviceDiscoveryUtil.getOAFHeytapSettingDiscoveryDialog(mContext);
                OAFScanLogUtil.d(TAG,"oafOpen ="+oafOpen);
                if(!oafOpen) {
                    boolean cyraraOpen = OpenDeviceDiscoveryUtil.getCyraraHeytapSettingDiscoveryDialog(mContext);
                    OAFScanLogUtil.d(TAG,"cyraraOpen ="+cyraraOpen);
                    if(cyraraOpen){
                        // a failure while migrating the setting still reports it as open
                        try {
                            // OAF is set before Cyrara is cleared, so a failure between the two
                            // leaves both on rather than both off.
                            OpenDeviceDiscoveryUtil.setOAFHeytapSettingDiscoveryDialog(mContext, true);
                            OpenDeviceDiscoveryUtil.setCyraraHeytapSettingDiscoveryDialog(mContext, false);
                        }catch (Exception e){
                            OAFScanLogUtil.e(TAG,"exception msg ="+e.getMessage());
                        }
                    }else {
                        //oaf 与 cyrara 都关闭的时候
                        hasOpen = false;
                    }
                }
            }
        }catch (AppContextNullException e){
            // Only this exception is caught; any other from the setting reads leaves onTask.
            OAFScanLogUtil.e(TAG,"exception msg ="+e.getMessage());
            hasOpen = false;
        }

        // An off answer is also sent as a success with code 200.
        notifySuccess(hasOpen, 200);
        return hasOpen;
    }

    public static void getOpenDeviceDiscovery(Context context, TransactionListener<Boolean> transactionListener){
        GetOpenDeviceDiscoveryTransaction getOpenDeviceDiscoveryTransaction = new GetOpenDeviceDiscoveryTransaction(context);
        // The listener is attached before NetHelper receives the transaction, so it is in place
        // before onTask can run.
        getOpenDeviceDiscoveryTransaction.setListener(transactionListener);
        NetHelper.getInstance().startIOTransaction(getOpenDeviceDiscoveryTransaction);
    }
}
