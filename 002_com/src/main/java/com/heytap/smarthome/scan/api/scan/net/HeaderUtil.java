/*
 * Builds the signed headers that discovery calls send and copies them onto an OkHttp
 * Request.Builder. Each getHeaderMap overload fills a map with appid, a timestamp, a random nonce
 * and an imei value. It then computes a signature over that map and the body through
 * HMacUtil.getMacSha256, adds brand, version and language, and copies every entry onto the
 * builder. The timestamp comes from NtpManager's stored server time when one is set, so a
 * correction recorded after a 412 reply carries into later requests.
 */
package com.heytap.smarthome.scan.api.scan.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.heytap.smarthome.scan.api.scan.pref.PrefUtil;
import com.heytap.smarthome.scan.util.AESEncoder;
import com.heytap.smarthome.scan.util.AppContextNullException;
import com.heytap.smarthome.scan.util.AppInfoUtil;
import com.heytap.smarthome.scan.util.HMacUtil;
import com.heytap.smarthome.scan.util.HeythingsConstants;
import com.heytap.smarthome.scan.util.NtpManager;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;

public class HeaderUtil {
   private static final String TAG = "HeaderUtil";
   /**
    * Header names, which are also the keys of the returned map and of the entries present when the
    * signature is computed.
    */
   public static String HEADER_APPID = "appid";
   public static String HEADER_NONCE = "nonce";
   public static String HEADER_TIMESTAMP = "timestamp";
   public static String HEADER_IMEI = "imei";
   public static String HEADER_VERSION = "version";
   public static String HEADER_BRAND = "brand";
   public static String HEADER_TOKEN = "token";
   public static String HEADER_LOCALE = "language";
   public static String HEADER_SIGNATURE = "signature";
   private static final String BRAND_ONEPLUS = "oneplus";
   private static final String USERCENTER_APKNAME_VIP = "com.heytap.vip";

   public HeaderUtil() {
   }

   /**
    * Nonce in the range 0 to Integer.MAX_VALUE minus one, drawn from a new SecureRandom on each
    * call.
    */
   private static int getRandom() {
      SecureRandom r = new SecureRandom();
      return r.nextInt(Integer.MAX_VALUE);
   }

   public static String getPhoneBrand() {
      return Build.BRAND;
   }

   /**
    * True only for a package whose ApplicationInfo exists and is enabled; a missing package or a
    * null context gives false.
    */
   public static boolean isAppInstalled(Context context, String pkgName) {
      if (context == null) {
         return false;
      } else {
         boolean installed = false;
         PackageManager pm = context.getPackageManager();

         try {
            ApplicationInfo pkgInfo = pm.getApplicationInfo(pkgName, 0);
            if (pkgInfo != null && pkgInfo.enabled) {
               installed = true;
            } else {
               installed = false;
            }
         } catch (PackageManager.NameNotFoundException e) {
            installed = false;
         }

         return installed;
      }
   }

   /**
    * Requires both the brand constant, compared ignoring case, and an installed, enabled
    * USERCENTER_APKNAME_VIP package.
    */
   public static boolean isOnePlusBrand(Context context) {
      String brand = getPhoneBrand();
      return !TextUtils.isEmpty(brand) && brand.equalsIgnoreCase("oneplus") && isAppInstalled(context, "com.heytap.vip");
   }

   /**
    * Lowercase brand text sent in the brand header.
    */
   private static String getBrand(Context context) {
      return isOnePlusBrand(context) ? "oneplus" : Build.BRAND.toLowerCase();
   }

   /**
    * Overload used by DeviceDiscoveryNewTransaction. Brand, version and language go into the map
    * only after signing, so the signature covers appid, timestamp, nonce and imei plus the body.
    * It returns the full map after adding it as headers.
    */
   public static HashMap<String, String> getHeaderMap(Request.Builder builder, Context context, String requestBody) {
      HashMap<String, String> map = new HashMap();
      String appId = HeythingsConstants.APPID;
      map.put(HEADER_APPID, appId);
      // Uses server-corrected time only when both stored values are nonzero. For example, server
      // time 1000000 stored at mark 5000 and headers built at mark 5200 give a timestamp of
      // 1000200; otherwise the device clock is used.
      if (NtpManager.getInstance().getNtpTime() != 0L && NtpManager.getInstance().getElapsedRealtime() != 0L) {
         long currentElapsedRealtime = SystemClock.elapsedRealtime();
         long realTime = NtpManager.getInstance().getNtpTime() + (currentElapsedRealtime - NtpManager.getInstance().getElapsedRealtime());
         map.put(HEADER_TIMESTAMP, "" + realTime);
         OAFScanLogUtil.d("HeaderUtil", "getHeaderMap-ntpTime=" + NtpManager.getInstance().getNtpTime() + ",elapsedRealtime=" + currentElapsedRealtime + ",realTime=" + realTime);
      } else {
         map.put(HEADER_TIMESTAMP, "" + System.currentTimeMillis());
      }

      // Nonce and timestamp change on every call, so each call yields a different signature even
      // for the same body.
      map.put(HEADER_NONCE, "" + getRandom());
      map.put(HEADER_IMEI, AESEncoder.encrypt(HMacUtil.SECRET_KEY, ""));
      // Signing happens here, before brand, version and language are added, so those three are not
      // part of the signed input.
      String signature = HMacUtil.getMacSha256(map, requestBody);
      map.put(HEADER_SIGNATURE, signature);
      int curVer = 0;

      try {
         // An AppContextNullException leaves curVer at 0, which is then replaced as below.
         curVer = AppInfoUtil.getSmarthomeVersionCode(context);
      } catch (AppContextNullException e) {
         OAFScanLogUtil.e("HeaderUtil", "exception msg =" + e.getMessage());
      }

      // For example, a version code of 0 or a failed lookup sends version 11000; any other code is
      // sent as it is.
      int version = 0 == curVer ? 11000 : curVer;
      map.put(HEADER_BRAND, getBrand(context));
      map.put(HEADER_VERSION, "" + version);
      // Sends the default locale's country code, not its language, under the language header.
      map.put(HEADER_LOCALE, Locale.getDefault().getCountry());
      // HashMap iteration decides the header order, which is unspecified. addHeader appends, so
      // calling getHeaderMap twice on one builder duplicates every header.
      Iterator entryIterator = map.entrySet().iterator();

      while(entryIterator.hasNext()) {
         Map.Entry<String, String> entry = (Map.Entry)entryIterator.next();
         String value = (String)entry.getValue();
         builder.addHeader((String)entry.getKey(), value);
      }

      return map;
   }

   /**
    * Form variant: with a non-null formBody the signature also covers the form fields. The version
    * falls back to PrefUtil's stored app version instead of 11000.
    */
   public static HashMap<String, String> getHeaderMap(Request.Builder builder, Context context, String requestBody, Map<String, String> formBody) {
      HashMap<String, String> map = new HashMap();
      String appId = HeythingsConstants.APPID;
      map.put(HEADER_APPID, appId);
      if (NtpManager.getInstance().getNtpTime() != 0L && NtpManager.getInstance().getElapsedRealtime() != 0L) {
         long currentElapsedRealtime = SystemClock.elapsedRealtime();
         long realTime = NtpManager.getInstance().getNtpTime() + (currentElapsedRealtime - NtpManager.getInstance().getElapsedRealtime());
         map.put(HEADER_TIMESTAMP, "" + realTime);
         OAFScanLogUtil.d("HeaderUtil", "getHeaderMap-ntpTime=" + NtpManager.getInstance().getNtpTime() + ",elapsedRealtime=" + currentElapsedRealtime + ",realTime=" + realTime);
      } else {
         map.put(HEADER_TIMESTAMP, "" + System.currentTimeMillis());
      }

      map.put(HEADER_NONCE, "" + getRandom());
      map.put(HEADER_IMEI, AESEncoder.encrypt(HMacUtil.SECRET_KEY, ""));
      String signature = null;
      if (formBody == null) {
         signature = HMacUtil.getMacSha256(map, requestBody);
      } else {
         signature = HMacUtil.getMacSha256(map, formBody, requestBody);
      }

      map.put(HEADER_SIGNATURE, signature);
      int version = 0;

      try {
         version = AppInfoUtil.getSmarthomeVersionCode(context);
      } catch (AppContextNullException e) {
         OAFScanLogUtil.e("HeaderUtil", "exception msg =" + e.getMessage());
      }

      // The stored version is used only when the first lookup gave 0 or threw; if both lookups
      // give 0 or fail, version 0 is sent.
      if (0 == version) {
         try {
            version = PrefUtil.getAppVersion(context);
         } catch (AppContextNullException e) {
            OAFScanLogUtil.e("getHeaderMap", "getAppVersion AppContextNullException");
         }
      }

      map.put(HEADER_BRAND, getBrand(context));
      map.put(HEADER_VERSION, "" + version);
      map.put(HEADER_LOCALE, Locale.getDefault().getCountry());
      Iterator entryIterator = map.entrySet().iterator();

      while(entryIterator.hasNext()) {
         Map.Entry<String, String> entry = (Map.Entry)entryIterator.next();
         String value = (String)entry.getValue();
         builder.addHeader((String)entry.getKey(), value);
      }

      return map;
   }
}
