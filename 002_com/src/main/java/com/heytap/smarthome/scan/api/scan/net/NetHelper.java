/*
 * Creates one network transaction per request kind, attaches the caller's listener and hands it to
 * the shared TransactionManager to run on its io scheduler. Every public method follows the same
 * order: build the transaction from its inputs, set the listener, then start it, so the listener
 * is already in place when the transaction can first run. Beyond the lazily created singleton, the
 * class keeps no state between calls.
 */
package com.heytap.smarthome.scan.api.scan.net;

import android.content.Context;

import com.heytap.smarthome.api.autoscan.entity.BlueScanEntity;
import com.heytap.smarthome.api.autoscan.entity.WifiScanEntity;
import com.heytap.smarthome.api.autoscan.ssdp.SSDPScanEntity;
import com.heytap.smarthome.api.transaction.BaseTransaction;
import com.heytap.smarthome.api.transaction.TransactionListener;
import com.heytap.smarthome.api.transaction.TransactionManager;
import com.heytap.smarthome.scan.api.scan.net.local.DiveceDiscoveryLanTransaction;
import com.heytap.smarthome.scan.api.scan.net.local.DiveceDiscoveryWifiTransaction;
import com.heytap.smarthome.scan.api.scan.net.local.QuickAppConfigLocalTransaction;
import com.heytap.smarthome.scan.util.AppContextNullException;

import java.util.List;

public class NetHelper {

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees the instance only
     * after it is fully constructed.
     */
    private volatile static NetHelper mInstance = null;

    /**
     * Shared log prefix that the transaction classes extend to build their own tags.
     */
    public static String TAG = "sdkiotnet";

    private NetHelper() {

    }

    /**
     * Double-checked locking. The outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating one.
     */
    public static NetHelper getInstance() {
        if (mInstance == null) {
            synchronized (NetHelper.class) {
                if (mInstance == null) {
                    mInstance = new NetHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * The transactions call OkHttp's blocking execute inside onTask, so running them on the io
     * scheduler keeps that blocking off the caller's thread.
     */
    public void startIOTransaction(BaseTransaction t) {
        TransactionManager.getInstance().startTransaction(t, TransactionManager.getScheduler().io());
    }

    /**
     * The QuickAppConfigTransaction constructor may throw AppContextNullException, which reaches
     * the caller before anything is started.
     */
    public void quickAppConfig(Context context, TransactionListener callback) throws AppContextNullException {
        QuickAppConfigTransaction transaction = new QuickAppConfigTransaction(context);
        transaction.setListener(callback);
        startIOTransaction(transaction);
    }

    public void quickAppConfigLocal(Context context, TransactionListener callback) {
        QuickAppConfigLocalTransaction transaction = new QuickAppConfigLocalTransaction(context);
        transaction.setListener(callback);
        startIOTransaction(transaction);
    }

    public void deviceDiscoveryWifi(Context context, List<WifiScanEntity> wifList, TransactionListener callback) {
        DiveceDiscoveryWifiTransaction transaction = new DiveceDiscoveryWifiTransaction(context, wifList);
        transaction.setListener(callback);
        startIOTransaction(transaction);
    }

    public void deviceDiscoveryBle(Context context, List<BlueScanEntity> blueList, TransactionListener callback) {
        DiveceDiscoveryBLETransaction transaction = new DiveceDiscoveryBLETransaction(context, blueList);
        transaction.setListener(callback);
        startIOTransaction(transaction);
    }

    public void deviceDiscoveryLan(Context context, List<SSDPScanEntity> lanList, TransactionListener callback) {
        DiveceDiscoveryLanTransaction transaction = new DiveceDiscoveryLanTransaction(context, lanList);
        transaction.setListener(callback);
        startIOTransaction(transaction);
    }

    /**
     * SdkFeatherInfoTransaction copies nameList in its constructor, so changing the caller's list
     * afterwards does not alter the request; a null list fails there with a NullPointerException.
     */
    public void getSdkFeatherInfo(Context context, List<String> nameList, TransactionListener callback) {
        SdkFeatherInfoTransaction transaction = new SdkFeatherInfoTransaction(context, nameList);
        transaction.setListener(callback);
        startIOTransaction(transaction);
    }

}
