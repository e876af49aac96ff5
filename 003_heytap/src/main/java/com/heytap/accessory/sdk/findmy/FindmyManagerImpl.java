/*
 * Singleton IFindmyManager that sends scan start and stop to one FindmyDiscover, passes found
 * devices to one FindmyNotify, and answers the support check from the package manager. The
 * constructor stores the context in ContextUtil, and both the IPC calls in FindmyDiscover and
 * isSupportPTC read it back from there. So getInstance must run with a valid context before any
 * other call. Scan start and stop return as soon as the asynchronous IPC work is queued, and its
 * outcome is only logged afterwards.
 */
package com.heytap.accessory.sdk.findmy;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.heytap.accessory.sdk.findmy.discovery.FindmyDiscResultReceiver;
import com.heytap.accessory.sdk.findmy.discovery.FindmyDiscover;
import com.heytap.accessory.sdk.findmy.logger.SdkLogger;
import com.heytap.accessory.sdk.findmy.notify.FindmyNotify;
import com.heytap.accessory.sdk.findmy.utils.ContextUtil;

public class FindmyManagerImpl implements IFindmyManager {
    private static final SdkLogger mSdkLogger = SdkLogger.getDefault(FindmyManagerImpl.class.getSimpleName());

    private static final String TAG = "FindmyManagerImpl";
    private static final String PTC_PACKAGE_NAME = "com.heytap.accessory";

    private static final String PTC_VERSION_METADATA_KEY = "com.oplus.peldato.support";
    /**
     * Volatile together with the double check in getInstance means the lock is taken only while
     * the instance is still null. A thread that sees it non-null also sees its final fields set.
     */
    private static volatile FindmyManagerImpl sInstance = null;
    private final FindmyDiscover mFindmyDiscover;
    private final FindmyNotify mFindmyNotify;

    private FindmyManagerImpl(Context context) {
        mFindmyDiscover = new FindmyDiscover();
        mFindmyNotify = new FindmyNotify();
        // Must run in the constructor: FindmyDiscover builds its client info and isSupportPTC gets
        // its PackageManager through ContextUtil.getContext().
        ContextUtil.setContext(context);
    }

    public static FindmyManagerImpl getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FindmyManagerImpl.class) {
                if (sInstance == null) {
                    sInstance = new FindmyManagerImpl(context);
                }
            }
        }
        mSdkLogger.debug("FindmyManagerImpl instance is initialized, not create");

        return sInstance;
    }

    /**
     * True means only that the start request was queued on FindmyDiscover's executor, not that the
     * remote side accepted it.
     */
    @Override
    public Boolean startAddDevicesScan(String leMacAddress, FindmyDiscResultReceiver findmyDiscResultReceiver) {
        mSdkLogger.debug("start add devices scan In");
        try {
            mFindmyDiscover.startDiscovery(leMacAddress, findmyDiscResultReceiver)
                    .thenAcceptAsync(result -> {
                        mSdkLogger.debug("start add devices scan Out, start api successfully");
                    })
                    .exceptionally(error -> {
                        mSdkLogger.error("start add devices scan failed", error);
                        return null;
                    });
            return true;
        } catch (Exception e) {
            mSdkLogger.error("Failed to start add devices scan: " + e.getMessage());
            return false;
        }
    }

    @Override
    public Boolean stopAddDevicesScan(FindmyDiscResultReceiver findmyDiscResultReceiver) {
        mSdkLogger.debug("stop add devices scan In");
        try {
            // Same pattern as start: the stop request is queued and the method reports true
            // straight away.
            mFindmyDiscover.stopDiscovery(findmyDiscResultReceiver).thenAcceptAsync(result -> {
                        mSdkLogger.debug("stop add devices scan Out, stop api successfully");
                    })
                    .exceptionally(error -> {
                        mSdkLogger.error("stop add devices scan failed", error);
                        return null;
                    });
            return true;
        } catch (Exception e) {
            mSdkLogger.error("Failed to stop add devices scan: " + e.getMessage());
            return false;
        }
    }

    @Override
    public Boolean isSupportPTC() {
        // getContext is non-null here only if getInstance has already run the constructor with a
        // context.
        PackageManager pm = ContextUtil.getContext().getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(PTC_PACKAGE_NAME, PackageManager.GET_META_DATA);
            // A package without any meta-data has no metaData bundle
            if (appInfo.metaData == null) {
                return false;
            }
            // getInt returns the default 0 when the key is absent or not an int. For example a
            // value of 3 gives true, while a missing key gives 0 and so false.
            int ptcVersion = appInfo.metaData.getInt(PTC_VERSION_METADATA_KEY, 0);
            SdkLogger.getDefault("isSupportPTC").debug("isSupportPTC, packageName=" + PTC_PACKAGE_NAME +
                    ", ptcVersion=" + ptcVersion);
            return ptcVersion > 0;
        } catch (PackageManager.NameNotFoundException e) {
            SdkLogger.getDefault("isSupportPTC").error("Package not found: " + PTC_PACKAGE_NAME, e);
            return false;
        }
    }

    /**
     * Passes the device straight to FindmyNotify without any checks here.
     */
    @Override
    public void findingResultToCallFmp(BluetoothDevice device) {
        mFindmyNotify.notifyFindingResultFound(device);
    }
}
