/*
 * Holds vendor-supplied Wi-Fi fields: a capability bit mask, a binding status, raw vendor and
 * random bytes, and a product id separated by '&'. The capability checks each test a single bit,
 * and the binding check compares status with STATUS_ALREADY_BIND. The pid helpers split vendorPid
 * into a category and two series pieces, and they treat a series value of "00000000" as absent.
 */
package com.heytap.smarthome.api.autoscan.entity;

import java.io.Serializable;
import java.util.Arrays;

public class WifiVendorEntity implements Serializable {
    /**
     * Capability bits: ECDH is bit 0 (1), PMK is bit 1 (2) and ECJPAKE is bit 2 (4). Several bits
     * can be set together.
     */
    public static int CAP_DEFAULT = 0x00;
    public static int CAP_BIT_SUPPORT_L2SETUP_ECDH = 0x01 << 0;
    public static int CAP_BIT_SUPPORT_PMK = 0x01 << 1;
    public static int CAP_BIT_SUPPORT_L2SETUP_ECJPAKE = 0x01 << 2;

    /**
     * isBind tests only for 0, so a new object whose int status still has its default of 0 also
     * reads as bound.
     */
    public static int STATUS_UNRECOGNIZED = -1;
    public static int STATUS_NEED_BIND = 1;
    public static int STATUS_ALREADY_BIND = 0;

    int capability;
    String pid;

    int status;
    byte[] vendorData;
    byte[] random;

    byte[] vendorPid;

    /**
     * 判断是否支持配网总开关
     */
    public static boolean supportL2SetUp(int capablity) {
        // A capability of 0 has no bits set, so this early return gives the same result the bit
        // tests below would give.
        if (capablity == CAP_DEFAULT) {
            return false;
        }
        // Either setup scheme enables setup. A capability with only PMK set (2) gives false.
        if ((capablity & 0x01) == CAP_BIT_SUPPORT_L2SETUP_ECDH) {
            return true;
        }
        // Example: for capability 6 (PMK and ECJPAKE), 6 & 1 is 0 and 6 & 4 is 4, so the result is
        // true.
        if ((capablity & 0x04) == CAP_BIT_SUPPORT_L2SETUP_ECJPAKE) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否支持配网总开关
     */
    public boolean isSupportL2SetUp() {
        return supportL2SetUp(capability);
    }

    /**
     * 判断是否支持pmk包
     */
    public boolean isSupportPmk() {
        if (capability == CAP_DEFAULT) {
            return false;
        }
        // Example: for capability 5, 5 & 2 is 0, so PMK isn't supported.
        if ((capability & 0x02) == CAP_BIT_SUPPORT_PMK) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否支持ECDH方案
     */
    public boolean isSupportEcdh() {
        // No zero check is needed here, because 0 & 1 is 0, which differs from 1.
        if ((capability & 0x01) == CAP_BIT_SUPPORT_L2SETUP_ECDH) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否支持ECJPAKE方案
     */
    public boolean isSupportEcjpake() {
        if ((capability & 0x04) == CAP_BIT_SUPPORT_L2SETUP_ECJPAKE) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否已经绑定
     */
    public boolean isBind() {
        if (status == STATUS_ALREADY_BIND) {
            return true;
        }
        return false;
    }

    public int getCapability() {
        return capability;
    }

    public void setCapability(int capability) {
        this.capability = capability;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public byte[] getVendorData() {
        return vendorData;
    }

    public void setVendorData(byte[] vendorData) {
        this.vendorData = vendorData;
    }

    public byte[] getRandom() {
        return random;
    }

    public void setRandom(byte[] random) {
        this.random = random;
    }

    public byte[] getVendorPid() {
        return vendorPid;
    }

    public void setVendorPid(byte[] vendorPid) {
        this.vendorPid = vendorPid;
    }

    /**
     * 通过"&"分割的pid，至少3段时返回，否则返回null
     */
    public String[] getVendorPidArray() {
        if(vendorPid != null) {
            // The bytes are decoded with the platform's default charset. split drops trailing
            // empty pieces, so "a&b&" gives two pieces and the method returns null, while
            // "a&b&c&d" returns all four pieces.
            String pid = new String(vendorPid);
            String[] pidArray = pid.split("&");
            if(pidArray != null && pidArray.length >= 3) {
                return pidArray;
            }
            return null;
        }

        return null;
    }

    /**
     * 返回大类
     */
    public String getCategory() {
        // The category is returned as it is, even when it equals "00000000".
        String[] pidArray = getVendorPidArray();
        if(pidArray != null){
            return pidArray[0];
        } else {
            return null;
        }
    }

    /**
     * 返回一级小类
     */
    public String getSeries1() {
        String[] pidArray = getVendorPidArray();
        // A series value of "00000000" comes back as null, so callers can't tell it apart from a
        // missing or too-short pid.
        if(pidArray != null && !pidArray[1].equals("00000000")){
            return pidArray[1];
        } else {
            return null;
        }
    }

    /**
     * 返回二级小类
     */
    public String getSeries2() {
        String[] pidArray = getVendorPidArray();
        // Same rule as getSeries1, applied to the third piece.
        if(pidArray != null && !pidArray[2].equals("00000000")){
            return pidArray[2];
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        // Arrays.toString prints the byte arrays element by element, so vendorPid shows up as
        // numbers, not as text.
        return "WifiVendorEntity{" +
                "capability=" + capability +
                ", pid='" + pid + '\'' +
                ", status=" + status +
                ", vendorData=" + Arrays.toString(vendorData) +
                ", random=" + Arrays.toString(random) +
                ", vendorPid=" + Arrays.toString(vendorPid) +
                '}';
    }
}
