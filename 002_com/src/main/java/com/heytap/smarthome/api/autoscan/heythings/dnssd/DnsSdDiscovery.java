/*
 * Tracks heythings devices on the local network by turning resolved DNS-SD services from
 * NsdServiceHelper into LanDeviceInfo records and fanning found, lost and failed events out to
 * registered listeners. start creates the helper once, wires its callbacks to the private handlers
 * and begins discovery; stop ends discovery and empties the device cache. The cache is static and
 * keyed by service name, so listeners registered later are replayed every device still known.
 * Listener and cache collections are concurrent because NSD callbacks and registration can run on
 * different threads.
 */
package com.heytap.smarthome.api.autoscan.heythings.dnssd;

import android.content.Context;
import android.net.nsd.NsdServiceInfo;
import android.text.TextUtils;

import com.heytap.smarthome.api.autoscan.heythings.LanDeviceInfo;
import com.heytap.smarthome.api.autoscan.util.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DnsSdDiscovery {
    private static final String TAG = "DnsSdDiscovery";

    private static final String KEY_PID = "P";
    private static final String KEY_HOME_ADDRESS = "A";
    private static final String KEY_DEVICE_WAIT_BINDING = "SOL";
    private static final String KEY_DEVICE_ID = "ID";
    private static final String KEY_HOME_ID = "N";

    public interface OnDiscoveryDeviceListener {
        void onDeviceDiscovered(LanDeviceInfo device);

        void onDeviceLost(LanDeviceInfo device);

        void onFailed(int errorCode);
    }

    /**
     * Devices found so far, keyed by NSD service name; filled on resolve, pruned on loss, emptied
     * by stop.
     */
    private static final Map<String, LanDeviceInfo> sLanDeviceInfoMap = new ConcurrentHashMap<>();
    private final List<OnDiscoveryDeviceListener> mOnDiscoveryDeviceListenerList = new CopyOnWriteArrayList<>();

    private NsdServiceHelper mNsdServiceHelper;
    private NsdServiceHelper.OnNsdServiceListener mOnNsdServiceListener = null;

    private DnsSdDiscovery() {
    }

    /**
     * Builds a device from host, port and TXT attributes. Any exception (for example a null host
     * or a non-hex "A" value) drops the whole service, so listeners are not told and nothing is
     * cached.
     */
    private void onServiceFoundHandle(NsdServiceInfo serviceInfo) {
        try {
            LanDeviceInfo device = new LanDeviceInfo();
            device.addr = serviceInfo.getHost().getHostAddress();
            device.port = serviceInfo.getPort();

            // 解析出设备基本信息
            for (Map.Entry<String, byte[]> entry : serviceInfo.getAttributes().entrySet()) {
                String key = entry.getKey();
                byte[] value = entry.getValue();
                // A key without a value becomes an empty array, so the string conversions below
                // yield "" rather than failing.
                if (value == null) {
                    value = new byte[0];
                }

                if (TextUtils.equals(key, KEY_PID)) {
                    device.pid = new String(value);
                } else if (TextUtils.equals(key, KEY_HOME_ADDRESS)) {
                    String homeAddrStr = new String(value);
                    // Parsed as base 16: "1f" gives 31; a value with no hex digits, including an
                    // empty one, throws and aborts this service.
                    device.homeAddr = Long.parseLong(homeAddrStr, 16);
                } else if (TextUtils.equals(key, KEY_DEVICE_WAIT_BINDING)) {
                    // bindStatus and sol are set only when the SOL key is present; otherwise they
                    // keep their LanDeviceInfo defaults.
                    device.bindStatus = 0;
                    device.sol = new String(value);

                    // 从 SOL 的 key=value 行中取出设备 ID
                    String[] split = device.sol.split("\n");
                    // For SOL "ID=abc\nX=1" the first line splits into ["ID","abc"], so deviceId
                    // becomes "abc"; lines without "=" are skipped, and for "ID=a=b" only "a" is
                    // kept.
                    for (String line : split) {
                        String[] val = line.split("=");
                        if (val.length > 1) {
                            if (val[0].equals(KEY_DEVICE_ID)) {
                                device.deviceId = val[1];
                            }
                        }
                    }
                }
            }

            // Listeners are told before the device is cached, so the same resolved service
            // reported twice is delivered twice and replaces the earlier entry.
            for (OnDiscoveryDeviceListener listener : mOnDiscoveryDeviceListenerList) {
                listener.onDeviceDiscovered(device);
            }

            sLanDeviceInfoMap.put(serviceInfo.getServiceName(), device);
            LogUtil.d(TAG, "onServiceFound: serviceInfo=" + serviceInfo + "\ndevice=" + device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The removed entry is null when the name was never cached or stop already cleared the map,
     * and that null is what listeners receive.
     */
    private void onServiceLostHandle(NsdServiceInfo serviceInfo) {
        LanDeviceInfo device = sLanDeviceInfoMap.remove(serviceInfo.getServiceName());
        for (OnDiscoveryDeviceListener listener : mOnDiscoveryDeviceListenerList) {
            listener.onDeviceLost(device);
        }
        LogUtil.d(TAG, "onServiceLost: serviceInfo=" + serviceInfo);
    }

    private void onServiceFailedHandle(int errorCode) {
        for (OnDiscoveryDeviceListener listener : mOnDiscoveryDeviceListenerList) {
            listener.onFailed(errorCode);
        }
        LogUtil.w(TAG, "onFailed");
    }

    /**
     * Holder idiom: the singleton is created on first getInstance call, with thread safety from
     * class initialization.
     */
    private static final class InstanceHolder {
        private static final DnsSdDiscovery instance = new DnsSdDiscovery();
    }

    public static DnsSdDiscovery getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Adding before replaying means a device found during the replay can reach this listener
     * through both paths.
     */
    public void registerListener(OnDiscoveryDeviceListener listener) {
        if (listener == null) {
            return;
        }
        mOnDiscoveryDeviceListenerList.add(listener);
        // 把已经发现的设备发给监听器
        for (LanDeviceInfo device : sLanDeviceInfoMap.values()) {
            listener.onDeviceDiscovered(device);
        }
    }

    public void unRegisterListener(OnDiscoveryDeviceListener listener) {
        mOnDiscoveryDeviceListenerList.remove(listener);
    }

    /**
     * Calling again reuses the helper and the bridge listener; the application context is kept so
     * the helper does not retain an activity.
     */
    public void start(Context context) {
        if (mNsdServiceHelper == null) {
            mNsdServiceHelper = new NsdServiceHelper(context.getApplicationContext());
        }

        if (mOnNsdServiceListener == null) {
            mOnNsdServiceListener = new NsdServiceHelper.OnNsdServiceListener() {
                @Override
                public void onServiceFound(NsdServiceInfo serviceInfo) {
                    onServiceFoundHandle(serviceInfo);
                }

                @Override
                public void onServiceLost(NsdServiceInfo serviceInfo) {
                    onServiceLostHandle(serviceInfo);
                }

                @Override
                public void onFailed(int errorCode) {
                    onServiceFailedHandle(errorCode);
                }
            };
        }
        // If discovery is already running, the helper stops it instead of restarting, so a second
        // start call ends the current discovery.
        mNsdServiceHelper.discoverServices(mOnNsdServiceListener);
    }

    /**
     * Clearing the cache means later registerListener calls replay nothing until services are
     * resolved again.
     */
    public void stop() {
        if (mNsdServiceHelper != null) {
            mNsdServiceHelper.stopServiceDiscovery();
        }
        sLanDeviceInfoMap.clear();
    }
}
