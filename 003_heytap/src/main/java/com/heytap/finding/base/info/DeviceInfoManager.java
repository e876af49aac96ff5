/*
 * A process-wide singleton that maps BLE addresses to DeviceInfo records. Each address is
 * lowercased before use, so lookups ignore case. get creates and stores a record on a miss, while
 * getWithAddress returns null.
 */
package com.heytap.finding.base.info;

import java.util.HashMap;

public class DeviceInfoManager {

    private HashMap<String, DeviceInfo> mDeviceInfo = null;
    private static DeviceInfoManager sInstance = null;

    private DeviceInfoManager() {
        mDeviceInfo = new HashMap<>();
    }

    public static synchronized DeviceInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfoManager();
        }
        return sInstance;
    }

    /**
     * On a miss, the new record stores the lowercased address. On a hit, the existing record comes
     * back unchanged, even if vendorId or productId differ. A null address throws
     * NullPointerException.
     */
    public DeviceInfo get(String bleAddress, String vendorId, String productId) {
        String key = bleAddress.toLowerCase();
        if (mDeviceInfo.get(key) == null) {
            mDeviceInfo.put(key, new DeviceInfo(key, vendorId, productId));
        }
        return mDeviceInfo.get(key);
    }

    public boolean checkIfContains(String bleaddress) {
        return mDeviceInfo.containsKey(bleaddress.toLowerCase());
    }

    public DeviceInfo getWithAddress(String bleaddress) {
        if (checkIfContains(bleaddress)) {
            return mDeviceInfo.get(bleaddress.toLowerCase());
        }
        return null;
    }

    /**
     * Replaces any earlier record under this address, without changing the address stored inside
     * info.
     */
    public void updateDeviceInfo(String bleaddress, DeviceInfo info) {
        mDeviceInfo.put(bleaddress.toLowerCase(), info);
    }
}
