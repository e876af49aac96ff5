/*
 * Asks the Wi-Fi P2P service for this device's info and sends the answer to an AcBaseClient that
 * wraps the given AddressCallback. LOCK is the monitor that AddressCallback notifies when an
 * address arrives, and address is a shared static string that starts empty. The request is sent
 * only when all three runtime permissions are granted and PantaUtils.isFeatureEnabled() is true;
 * otherwise the client is handed null at once.
 */
package app.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import java.net.SocketException;

import app.bluetooth.BluetoothSocketHelper;
import app.proto.PantaUtils;
import datatrans.logging.DatatransLog;

/**
 * p2p地址获取工具类
 *
 */
public final class P2pAddressHelper {
    public static final Object LOCK = new Object();

    
    public static String address = "";

    /**
     *
     * @param caller 监听器
     * @param looper 线程
     */
    @SuppressLint("MissingPermission")
    public static void queryP2pAddress(AddressCallback caller, Looper looper) throws SocketException {
        Context ctx = BluetoothSocketHelper.getContext();
        WifiP2pManager wifiP2pManager = (WifiP2pManager) ctx.getSystemService(Context.WIFI_P2P_SERVICE);
        // With no looper given, the calling thread's looper is used, and one is prepared first if
        // the thread has none, so the channel callbacks run on this thread.
        if (looper == null) {
            DatatransLog.debugWithTag("j", "queryP2pAddress: looper == null");
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            looper = new Handler().getLooper();
        }
        WifiP2pManager.Channel channel = wifiP2pManager.initialize(ctx, looper, null);
        DatatransLog.debugWithTag("j", "call for address from manager");
        AcBaseClient callback = new AcBaseClient(caller, channel);
        Context ctx_for_pid = BluetoothSocketHelper.getContext();
        // 每项权限都单独检查并记录缺失情况
        boolean nearbyPermissionGranted;
        if (ctx_for_pid.checkSelfPermission("android.permission.NEARBY_WIFI_DEVICES") == PackageManager.PERMISSION_DENIED) {
            DatatransLog.warnWithTag("h", "Lack of runtime permission: NEARBY_WIFI_DEVICES");
            nearbyPermissionGranted = false;
        } else {
            nearbyPermissionGranted = true;
        }
        // This flag ends true only when both NEARBY_WIFI_DEVICES and ACCESS_WIFI_STATE are
        // granted, so the fine-location branch below needs all three permissions.
        boolean accessWifiPermissionGranted = false;
        if (ctx_for_pid.checkSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_DENIED) {
            DatatransLog.warnWithTag("h", "Lack of runtime permission: ACCESS_WIFI_STATE");
        } else {
            accessWifiPermissionGranted = nearbyPermissionGranted;
        }
        if (ctx_for_pid.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_DENIED) {
            DatatransLog.warnWithTag("h", "Lack of runtime permission: ACCESS_FINE_LOCATION");
        } else if (accessWifiPermissionGranted) {
            if (!PantaUtils.isFeatureEnabled()) {
                callback.onDeviceInfoAvailable(null);
                DatatransLog.warnWithTag("h", "setting switch is closed, fail to requestDeviceInfo.");
                return;
            }
            wifiP2pManager.requestDeviceInfo(channel, callback);
            return;
        }
        // Reached when fine location is denied, or when it is granted but either earlier
        // permission is missing.
        callback.onDeviceInfoAvailable(null);
        DatatransLog.warnWithTag("h", "Lack of runtime permissions, fail to requestDeviceInfo.");
    }


    public interface Listener {
    }
}
