/*
 * Builds the map of request header strings describing the device, OS, app package, locale, network
 * and user. buildHeaders assembles the base set from Build fields, CommonUtils, OverseaChecker,
 * ServiceSmartNetworking flags and two Base64 JSON blobs. buildExtraHeaders wraps it: it supplies
 * a default BleDiscoverManager for the security header and adds more entries on top. The
 * ServiceSmartNetworking.isPlatformCompat flag swaps several device-specific fields for blank or
 * fixed values.
 */
package device.info;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import app.clock.ClockUtil;
import app.codec.CommonUtils;
import app.common.ConnUtils;
import app.config.ConfigReader;
import app.device6.DeviceHelper;
import app.header.ServiceSmartNetworking;
import app.info.BuildInfo;
import app.log.AppLogger;
import app.oversea.OverseaChecker;
import app.util.AnnotationHelper;
import display.ScreenUtil;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

// 设备信息辅助类
public final class DeviceInfoHelper {
    
    public static final String USER_AGENT_PREFIX = AnnotationHelper.buildServiceAction("");
    
    public static HashMap buildHeaders(Context context, BleDiscoverManager bleManager) {
        HashMap headers = new HashMap<>();
        
        StringBuilder userAgent = new StringBuilder();
        // The fields are joined with slashes. With model M1, release 13, network type 2,
        // manufacturer Foo, OUID X and version 5.0, Ext-System becomes M1/13/2/Foo/X//5.0/.
        userAgent.append(Build.MODEL)
                 .append("/")
                 .append(Build.VERSION.RELEASE)
                 .append("/");
                 
        StringBuilder appendChain1 = userAgent;
        if (ServiceSmartNetworking.isPlatformCompat) {
            // Under platform compat the network type slot is left empty, which gives two adjacent
            // slashes.
            appendChain1.append("");
        } else {
            int networkType = CommonUtils.getNetworkType();
            appendChain1.append(networkType);
        }
        
        userAgent.append("/");
        
        // Stays "0" in two cases: when MANUFACTURER is empty or "unknown" (in any case) and the
        // brand check fails, or when those checks throw.
        String manufacturer = "0";
        if (ServiceSmartNetworking.isPlatformCompat) {
            manufacturer = "";
        } else {
            try {
                String rawManufacturer = Build.MANUFACTURER;
                if (!TextUtils.isEmpty(rawManufacturer)) {
                    String brand = Build.BRAND;
                    // The brand is used when its lower-cased form equals the AnnotationHelper
                    // value. A null BRAND throws here and is caught below.
                    if (brand.toLowerCase().equals(AnnotationHelper.buildServiceAction(""))) {
                        manufacturer = brand;
                    } else if (!rawManufacturer.equalsIgnoreCase("unknown")) {
                        manufacturer = rawManufacturer;
                    }
                }
            } catch (Exception ex) {
                AppLogger.error("UCDeviceInfoUtil", ex);
            }
        }
        
        userAgent.append(manufacturer)
                 .append("/")
                 .append(CommonUtils.getOuidFromSdk())
                 .append("//")
                 .append(ClockUtil.getPackageVersion(context, context.getPackageName()))
                 .append("/");
                 
        headers.put("Ext-System", userAgent.toString());
        
        // Ext-Mobile reads ///1/ plus the country code, or ///0/ under platform compat; for
        // example, ///1/IN.
        StringBuilder mobileHeaderStr = new StringBuilder("///");
        if (ServiceSmartNetworking.isPlatformCompat) {
            mobileHeaderStr.append("0");
        } else {
            mobileHeaderStr.append("1");
        }
        mobileHeaderStr.append("/")
                 .append(OverseaChecker.getCountryCode());
        headers.put("Ext-Mobile", mobileHeaderStr.toString());
        headers.put("accept-language", OverseaChecker.getAcceptLanguage());
        
        headers.put("", "true");
        headers.put("X-Client-package", context.getPackageName());
        headers.put("X-Client-Country", OverseaChecker.getCountryCode());
        headers.put("X-Client-Locale", Locale.getDefault().toString());
        headers.put("X-Client-Timezone", Calendar.getInstance().getTimeZone().getID());
        headers.put("X-Client-HTOSVersion", String.valueOf(ServiceSmartNetworking.sdkVersion));
        
        String encodedBusSystem;
        if (ServiceSmartNetworking.isBrandMatch) {
            encodedBusSystem = AnnotationHelper.buildServiceAction("");
        } else if (ServiceSmartNetworking.isSpecialDevice) {
            encodedBusSystem = AnnotationHelper.buildServiceAction("");
        } else {
            encodedBusSystem = AnnotationHelper.buildServiceAction("");
        }
        headers.put("X-BusinessSystem", encodedBusSystem);
        
        String securityHeader = AbilityCheckContinuation.buildSecurityHeader(context, bleManager);
        headers.put("X-Security", securityHeader);
        
        String systemBase64 = null;
        try {
            JSONObject systemObj = new JSONObject();
            // Integer division of the app uid by 100000 gives the Android user number; uid 1010123
            // gives 10.
            systemObj.putOpt("uid", String.valueOf(Process.myUid() / 100000));
            systemObj.putOpt("", String.valueOf(0L));
            systemObj.putOpt("utype", DeviceHelper.getUserType(context));
            
            String versionName = BuildInfo.VERSION_NAME;
            String rpName = ConfigReader.read(AnnotationHelper.buildServiceAction(""), "");
            String rotaVer = ConfigReader.read(AnnotationHelper.buildServiceAction(""), "");
            systemObj.put("rpname", rpName);
            systemObj.put("rotaver", rotaVer);
            
            // The JSON is encoded as UTF-8 and Base64 without line breaks, so it fits on one
            // header line.
            byte[] jsonBytes = systemObj.toString().getBytes(StandardCharsets.UTF_8);
            systemBase64 = Base64.encodeToString(jsonBytes, Base64.NO_WRAP);
        } catch (JSONException ex) {
            AppLogger.error(ex);
        }
        // On JSONException, systemBase64 stays null and X-System is stored with a null value.
        headers.put("X-System", systemBase64);
        
        try {
            JSONObject deviceObj = new JSONObject();
            deviceObj.put("", ScreenUtil.getRealScreenWidth(context));
            deviceObj.put("", ScreenUtil.getRealScreenHeight(context));
            deviceObj.put("devicetype", ServiceSmartNetworking.getDeviceType(context));
            // If building this JSON throws, the catch leaves X-Device out of the map entirely.
            headers.put("X-Device", DeviceHelper.base64Encode(deviceObj.toString()));
        } catch (JSONException ex) {
        }
        
        return headers;
    }
    
    
    /**
     * Synchronized on the class, so concurrent callers build headers one at a time. A null manager
     * is replaced by a new ConnUtils.
     */
    public static synchronized HashMap buildExtraHeaders(Context context, BleDiscoverManager customBleManager) {
        BleDiscoverManager bleManager;
        if (customBleManager == null) {
            bleManager = new ConnUtils();
        } else {
            bleManager = customBleManager;
        }
        
        HashMap headers = new HashMap<>();
        HashMap baseHeaders = buildHeaders(context, bleManager);
        // Entries put after this copy replace any base entries with the same key.
        headers.putAll(baseHeaders);
        
        // HashMap allows null values, so these two keys are present but mapped to null.
        headers.put("X-Client-Device", null);
        headers.put("X-Client-Registerid", null);
        headers.put("Ext-Instant-Version", "");
        headers.put("", "/" + ClockUtil.getPackageVersion(CommonUtils.appContext, CommonUtils.appContext.getPackageName()) + "/" + CommonUtils.appContext.getPackageName());
        
        return headers;
    }
}
