/*
 * Bridges the app to a vendor Wi-Fi service for IoT probe requests, IoT scan results and pausing
 * the framework's periodic scan. The send, get, suspend, resume and busy operations choose their
 * route from the static mUseReflect flag. When the flag is false they call ApiAdapterUtil and turn
 * UnSupportedApiVersionException into false or an empty list. When it is true they call the method
 * by name on mBase through ReflectHelp. mBase is built lazily from a Context by supportVendorIE,
 * sendIOTConnectProbeReq and getIOTConnectScanResults, while the suspend, resume and busy calls
 * use it as already set. Failures the code catches are logged and become false or an empty list.
 */
package com.heytap.smarthome.api.autoscan;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.heytap.smarthome.api.autoscan.util.ApiAdapterUtil;
import com.heytap.smarthome.api.autoscan.util.LogUtil;
import com.heytap.smarthome.api.autoscan.util.OplusWifiManagerHelp;
import com.heytap.smarthome.api.autoscan.util.ReflectHelp;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class VendorIEWifiManager {
    private static final String TAG = "VendorIEWifiManager1";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile VendorIEWifiManager mInstance;
    /**
     * Static and public, so one change switches the route for every caller at once. The default
     * false sends calls through ApiAdapterUtil, and true sends them through reflection on mBase.
     */
    public static boolean mUseReflect = false;
    /**
     * Reflectively built vendor manager, shared by all methods once it exists. It stays null if
     * the class or its Context constructor can't be found, and each method that creates it tries
     * again on the next call.
     */
    private volatile Object mBase = null;

    /**
     * Private, so getInstance is the only way to get the object.
     */
    private VendorIEWifiManager() {
    }

    /**
     * The unlocked check skips synchronizing after the first call. The second check inside the
     * lock stops two racing threads from each creating an instance.
     */
    public static VendorIEWifiManager getInstance() {
        if (mInstance == null) {
            synchronized (VendorIEWifiManager.class) {
                if (mInstance == null) {
                    mInstance = new VendorIEWifiManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 是否支持AUTO SCAN功能
     */
    public boolean supportVendorIE(Context context) {
        LogUtil.d(TAG, "supportVendorIE come");
        // Built here even when mUseReflect is false, because support is judged only through
        // reflection on the vendor class.
        if (mBase == null) {
            try {
                Class<?> clz = Class.forName("android.net.wifi.OplusWifiManager");
                Constructor<?> contructor = clz.getDeclaredConstructor(Context.class);
                // setAccessible allows the constructor to be called even when it isn't public.
                contructor.setAccessible(true);
                mBase = contructor.newInstance(context);
            } catch (Throwable e) {
                LogUtil.w(TAG, "supportVendorIE OplusWifiManager not found");
            }
        }
        if (mBase == null) {
            LogUtil.w(TAG, "mBase null");
            return false;
        }
        // Support means that a method with exactly the parameters (String, int[], String) is
        // found. The method is only looked up here, not called.
        try {
            Method method = ReflectHelp.getMethod(mBase.getClass(), "sendIOTConnectProbeReq",
                    new Class[]{String.class, int[].class, String.class});
            if (method != null) {
                return true;
            }
        } catch (Throwable e) {
            LogUtil.w(TAG, "supportVendorIE sendIOTConnectProbeReq not found");
        }
        return false;
    }

    /**
     * 是否支持MOT
     */
    public boolean isFeatherSupport(Context context) {
        return OplusWifiManagerHelp.getInstance().isFeatherSupport(context);
    }

    /**
     * 构造wifi probe req关联产品并发起关联
     *
     * @param pid   device pid
     * @param regId recognize id
     * @param bssid bssid
     */
    public boolean sendIOTConnectProbeReq(Context context, String pid, int[] regId, String bssid) {
        LogUtil.d(TAG, "sendIOTConnectProbeReq come");
        // API route: the result stays false when the platform reports that the API version is
        // unsupported.
        if (!mUseReflect) { // API使用方式
            boolean result = false;
            try {
                result = ApiAdapterUtil.sendIOTConnectProbeReq(context, pid, regId, bssid);
            } catch (UnSupportedApiVersionException e) {
                LogUtil.d(TAG, "sendIOTConnectProbeReq UnSupportedApiVersionException");
            }
            LogUtil.d(TAG, "sendIOTConnectProbeReq result=" + result);
            return result;
        }
        // Reflection route: the same lazy creation as in supportVendorIE, except that a failure
        // prints a stack trace.
        if (mBase == null) {
            try {
                Class<?> clz = Class.forName("android.net.wifi.OplusWifiManager");
                Constructor<?> contructor = clz.getDeclaredConstructor(Context.class);
                contructor.setAccessible(true);
                mBase = contructor.newInstance(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (mBase == null) {
            LogUtil.e(TAG, "mBase null");
            return false;
        }
        // The parameter classes must match the vendor signature exactly. A null or non-Boolean
        // return value is treated as false.
        Object object = ReflectHelp.invoke(mBase, "sendIOTConnectProbeReq",
                new Class[]{String.class, int[].class, String.class}, new Object[]{pid, regId, bssid});
        if (object == null || !(object instanceof Boolean)) {
            LogUtil.d(TAG, "sendIOTConnectProbeReq result false");
            return false;
        } else {
            Boolean result = (Boolean) object;
            LogUtil.d(TAG, "sendIOTConnectProbeReq result=" + result);
            return result;
        }
    }

    public List<ScanResult> getIOTConnectScanResults(Context context) {
        LogUtil.d(TAG, "getIOTConnectScanResults come");
        if (!mUseReflect) {
            // Starts as an empty list, so an unsupported API version still gives an empty list
            // instead of null.
            List<ScanResult> result = new ArrayList<>();
            try {
                result = ApiAdapterUtil.getIOTConnectScanResults(context);
            } catch (UnSupportedApiVersionException e) {
                LogUtil.d(TAG, "getIOTConnectScanResults UnSupportedApiVersionException");
            }
            LogUtil.d(TAG, "getIOTConnectScanResults result.size=" + result.size());
            return result;
        }
        if (mBase == null) {
            try {
                Class<?> clz = Class.forName("android.net.wifi.OplusWifiManager");
                Constructor<?> contructor = clz.getDeclaredConstructor(Context.class);
                contructor.setAccessible(true);
                mBase = contructor.newInstance(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (mBase == null) {
            LogUtil.e(TAG, "mBase null");
            return new ArrayList<ScanResult>();
        }
        Object object = ReflectHelp.invoke(mBase, "getIOTConnectScanResults");
        if (object == null) {
            LogUtil.d(TAG, "getIOTConnectScanResults result false");
            return new ArrayList<ScanResult>();
        } else {
            try {
                // The cast checks only against List at run time because of type erasure. A
                // non-List object throws ClassCastException inside this try and produces an empty
                // list.
                List<ScanResult> result = (List<ScanResult>) object;
                LogUtil.d(TAG, "getIOTConnectScanResults result.size=" + result.size());
                return result;
            } catch (Throwable throwable) {
                LogUtil.e(TAG, "getIOTConnectScanResults throwable");
                return new ArrayList<ScanResult>();
            }
        }
    }

    /**
     * 减小自动扫描功耗
     *
     * @param intervalMills 减小自动扫描的时间
     * @return true -> 处理成功
     * false -> 处理失败
     */
    public boolean suspendFWKPeriodicScan(int intervalMills) {
        // Defaults to false, so an unsupported API reads as a failure to pause.
        boolean pauseResult = false;
        if (!mUseReflect) {
            try {
                pauseResult = ApiAdapterUtil.suspendFWKPeriodicScan(intervalMills);
            } catch (UnSupportedApiVersionException e) {
                LogUtil.d(TAG, "suspendFWKPeriodicScan UnSupportedApiVersionException");
            }
            LogUtil.d(TAG, "suspendFWKPeriodicScan result=" + pauseResult);
            return pauseResult;
        }
        // Unlike the probe and scan-result methods, this one doesn't create mBase. It uses
        // whatever an earlier supportVendorIE, sendIOTConnectProbeReq or getIOTConnectScanResults
        // call left there.
        Object object = ReflectHelp.invoke(mBase, "suspendFWKPeriodicScan",
                new Class[]{int.class}, new Object[]{intervalMills});
        if (object == null) {
            LogUtil.d(TAG, "suspendFWKPeriodicScan result false");
            return false;
        } else {
            try {
                // Casting Object to boolean unboxes through Boolean, so any other type lands in
                // the catch and gives false.
                boolean result = (boolean) object;
                LogUtil.d(TAG, "suspendFWKPeriodicScan result=" + result);
                return result;
            } catch (Throwable throwable) {
                LogUtil.e(TAG, "suspendFWKPeriodicScan throwable");
                return false;
            }
        }
    }

    /**
     * 恢复wifiSetting autoscan功能
     */
    public void resumeFWKPeriodicScan() {
        // Nothing is reported back; an unsupported API version is only logged.
        if (!mUseReflect) {
            try {
                ApiAdapterUtil.resumeFWKPeriodicScan();
            } catch (UnSupportedApiVersionException e) {
                LogUtil.d(TAG, "resumeFWKPeriodicScan UnSupportedApiVersionException");
            }
            return;
        }
        // Like suspendFWKPeriodicScan, this relies on mBase from an earlier call, and it ignores
        // any return value.
        ReflectHelp.invoke(mBase, "resumeFWKPeriodicScan");
        LogUtil.d(TAG, "resumeFWKPeriodicScan act");
    }

    /**
     * 判断autoscan是否忙，有可用扫描结果
     */
    public boolean iotConnectScanBusy() {
        // Defaults to false, so an unsupported API reports the scan as not busy.
        boolean pauseResult = false;
        if (!mUseReflect) {
            try {
                pauseResult = ApiAdapterUtil.iotConnectScanBusy();
            } catch (UnSupportedApiVersionException e) {
                LogUtil.d(TAG, "iotConnectScanBusy UnSupportedApiVersionException");
            }
            LogUtil.d(TAG, "iotConnectScanBusy result=" + pauseResult);
            return pauseResult;
        }
        // Same handling as suspendFWKPeriodicScan: a null or non-boolean result gives false.
        Object object = ReflectHelp.invoke(mBase, "iotConnectScanBusy");
        if (object == null) {
            LogUtil.d(TAG, "iotConnectScanBusy result false");
            return false;
        } else {
            try {
                boolean result = (boolean) object;
                LogUtil.d(TAG, "iotConnectScanBusy result=" + result);
                return result;
            } catch (Throwable throwable) {
                LogUtil.e(TAG, "iotConnectScanBusy throwable");
                return false;
            }
        }
    }

    //android.net.iot.connect.wifi.SCAN_RESULTS
    public String getBroadcaseConst() {
        // Returns a fixed action string and needs neither a Context nor mBase, so it can be called
        // before any other method.
        return "android.net.iot.connect.wifi.SCAN_RESULTS";
    }
}
