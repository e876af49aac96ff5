/*
 * Runs one authentication request on a worker thread, but only when the enhanced switch is on and
 * the network is available. run() turns the package map into an app-info list and chooses the
 * default or the export base URL, then XOR-decodes that URL. It then builds a request map, signs
 * it with an MD5 hex digest, adds version, device-id and OS fields, and posts it as JSON through
 * Retrofit. The device id is created once and kept in shared preferences for later runs. A null or
 * failed response is only logged; run() returns nothing.
 */
package auth;

import app.codec.CommonUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.os.OplusBuild;

import capability.AuthLog;
import capability.PrefsProvider;
import capability.UrlConfig;

import database.AuthCodeResponse;

import net.dratalin.AuthApi;
import net.dratalin.AuthClient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class AuthTask implements Runnable {
  /**
   * Set to false by the constructor; run() goes past its first log line only when this is true.
   */
  public final boolean enhancedSwitchOn;
  public final Context context;
  public final String authCode;
  /**
   * Each entry's key and value go into one app-info string; a null map gives an empty list.
   */
  public final Map packages;
  public Map headerMap;
  public final boolean useExportDomain;
  public Map extraMap;

  public AuthTask(int authCodeType, Context context, String authCode, HashMap packages, HashMap heard, HashMap extra, boolean useExport) {
    this.context = context;
    this.enhancedSwitchOn = false;
    this.packages = packages;
    this.authCode = authCode;
    this.useExportDomain = useExport;
  }

  @Override
  public final void run() {
    boolean authStatus;
    Context context = this.context;
    // Used only in the log line; the branch below checks the network again before doing any work.
    authStatus = CommonUtils.isNetworkAvailable(context);
    boolean switchOn = enhancedSwitchOn;
    String stateLabel = "netAuth network state = ";
    AuthLog.i("Authentication", stateLabel + authStatus + " isEnhancedSwitchOn = " + switchOn);
    if (switchOn) {
      if (CommonUtils.isNetworkAvailable(context)) {
        ArrayList appInfoArray = new ArrayList();
        if (this.packages != null) {
          // Each entry becomes key-package-versionName; for example key "a", package "com.x" at
          // version "1.2" gives "a-com.x-1.2", and a package that is not installed gives
          // "a-com.x-".
          for (Object key : this.packages.keySet()) {
            Object valueObj = this.packages.get(key);
            String valueStr = (String) valueObj;
            String prefix = key + "-" + valueStr + "-";
            String versionName;
            if (TextUtils.isEmpty(valueStr)) {
              AuthLog.w("PackageUtils", "getPackageVersionCode packageName is null");
              versionName = "";
            } else {
              try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(valueStr, 0);
                if (packageInfo != null) {
                  versionName = packageInfo.versionName;
                } else {
                  AuthLog.w("PackageUtils", "getPackageVersionCode packageInfo is null");
                  versionName = "";
                }
              } catch (PackageManager.NameNotFoundException e) {
                AuthLog.w("PackageUtils", e.getMessage());
                AuthLog.d("PackageUtils", "getPackageVersionCode versionName: ");
                versionName = "";
              }
            }
            String appInfo = prefix + versionName;
            appInfoArray.add(appInfo);
          }
        }

        AuthLog.d("Authentication", "do network");

        // Starts as an empty string, so if reflection fails the instanceof check below is false
        // and UrlConfig.isOcsExport keeps its previous value.
        Object alwaysOpenExportDomain = "";
        try {
          Class buildConfigClass = Class.forName("com.oplus.ocs.BuildConfig");
          alwaysOpenExportDomain = buildConfigClass.getField("isOcsExport").get(null);
        } catch (ClassNotFoundException cnfe) {
          boolean loggable = AuthLog.loggable;
          Log.w("UrlUtil", "getBuildConfigValue ClassNotFoundException error");
        } catch (NoSuchFieldException nfe) {
          boolean loggable = AuthLog.loggable;
          Log.w("UrlUtil", "getBuildConfigValue NoSuchFieldException error");
        } catch (IllegalAccessException iae) {
          boolean loggable = AuthLog.loggable;
          Log.w("UrlUtil", "getBuildConfigValue IllegalAccessException error");
        } catch (IndexOutOfBoundsException ioe) {
          boolean loggable = AuthLog.loggable;
          Log.w("UrlUtil", "getBuildConfigValue IndexOutOfBoundsException error");
        }
        if (alwaysOpenExportDomain instanceof Boolean) {
          UrlConfig.isOcsExport = (Boolean) alwaysOpenExportDomain;
        }
        int[] regionDomainKey = UrlConfig.encodedDefaultUrl;
        boolean isExport = UrlConfig.isOcsExport;
        boolean useExport = useExportDomain;
        // The export URL wins if either the build flag or the caller's useExportDomain is true;
        // otherwise the default URL is kept.
        if (isExport || useExport) {
          regionDomainKey = UrlConfig.encodedExportUrl;
        }
        String regionDomainKeyLabel = "objectIsExport = ";
        StringBuilder sb = new StringBuilder();
        sb.append(regionDomainKeyLabel);
        sb.append(alwaysOpenExportDomain);
        String statusLabel = " useExportDomainStatus = ";
        sb.append(statusLabel);
        sb.append(useExport);
        String tag = "UrlUtil";
        AuthLog.i(tag, sb.toString());

        // The base URL is stored XOR-encoded with 0x11.
        int[][] encodedHolder = new int[][]{regionDomainKey};

        int[] encoded = encodedHolder[0];
        int decodedLength = encoded.length;
        byte[] decoded = new byte[decodedLength];
        int length = encoded.length;
        byte[] xored = new byte[length];

        // Each int is XORed and cast to a byte, which keeps only its low 8 bits; decoded then
        // receives a copy of the same bytes.
        for (int i = 0; i < length; i++) {
          xored[i] = (byte) (encoded[i] ^ 0x11);
        }

        System.arraycopy(xored, 0, decoded, 0, encodedHolder[0].length);
        int holderLength = encodedHolder[0].length;
        String baseUrl = new String(decoded, StandardCharsets.UTF_8);

        AuthCodeResponse authCodeResponse;
        // An empty decoded URL skips the request entirely, and the response stays null.
        if (TextUtils.isEmpty(baseUrl)) {
          authCodeResponse = null;
        } else {
          AuthClient instance = AuthClient.getInstance();
          instance.getClass();
          Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl);
          HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
          httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
          OkHttpClient.Builder addAllInterceptors = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor);
          // Connect, write and read are each capped at 3 seconds, so a stalled server holds this
          // worker thread for a bounded time; failed connections may be retried.
          OkHttpClient.Builder okHttpClient = addAllInterceptors
              .connectTimeout(3000, TimeUnit.MILLISECONDS)
              .writeTimeout(3000, TimeUnit.MILLISECONDS)
              .readTimeout(3000, TimeUnit.MILLISECONDS)
              .retryOnConnectionFailure(true);

          // The create() call below uses this task's own Retrofit instance.
          Retrofit retrofit = builder
              .client(okHttpClient.build())
              .addConverterFactory(GsonConverterFactory.create())
              .build();
          HashMap requestMap = new HashMap();

          requestMap.put("authCodes", authCode);
          requestMap.put("accessKey", "YOUR_ACCESS_KEY");
          requestMap.put("timestamp", "" + System.currentTimeMillis());

          // Only authCodes, accessKey and timestamp are in the map at this point, so only they are
          // covered by the signature.
          Set kset = requestMap.keySet();
          Iterator iterator = kset.iterator();

          // Sign the request: MD5 of the key=value pairs followed by the sign key.
          StringBuilder tombStoneStringBuilder = new StringBuilder();
          // Pairs come out in HashMap iteration order, each followed by "&", and the key pair ends
          // the string, giving text such as "timestamp=…&authCodes=…&accessKey=…&key=…".
          while (iterator.hasNext()) {
              Object key = iterator.next();
              tombStoneStringBuilder.append((String) key).append("=").append((String) requestMap.get(key)).append("&");
          }
          String signSource = tombStoneStringBuilder.append("key=YOUR_SIGN_KEY").toString();
          String sign;
          try {
            byte[] sourceBytes = signSource.getBytes(StandardCharsets.UTF_8);
            byte[] digest = MessageDigest.getInstance("MD5").digest(sourceBytes);

            StringBuilder hexBuilder = new StringBuilder(40);

            byte[] digestBytes = digest;
            int digestLength = digest.length;

            int i;
            // Each byte becomes two lowercase hex digits: -1 masks to 255 and gives "ff", while 10
            // has a high nibble of 0 and gets a leading "0", giving "0a"; the 16 MD5 bytes yield
            // 32 characters.
            for (i = 0; i < digestLength; ++i) {
              int value = digestBytes[i] & 255;
              int high = value >> 4;
              if (high == 0) {
                hexBuilder.append("0");
                hexBuilder.append(Integer.toHexString(value));
              } else {
                hexBuilder.append(Integer.toHexString(value));
              }
            }

            sign = hexBuilder.toString();
          } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            sign = "";
          }

          // Fields put into the map after this line are sent in the body but are not part of the
          // signed text.
          requestMap.put("sign", sign.toLowerCase());

          // Reads VERSION_NAME by reflection; any failure or any value that is not a String leaves
          // ocsVersionName empty.
          Object versionNameObj;
          try {
            Class buildConfigClass = Class.forName("com.oplus.ocs.BuildConfig");
            versionNameObj = buildConfigClass.getField("VERSION_NAME").get(null);
          } catch (ClassNotFoundException e) {
            boolean loggable = AuthLog.loggable;
            Log.w("PackageUtils", "getBuildConfigValue ClassNotFoundException error");
            versionNameObj = null;
          } catch (NoSuchFieldException e) {
            boolean loggable = AuthLog.loggable;
            Log.w("PackageUtils", "getBuildConfigValue NoSuchFieldException error");
            versionNameObj = null;
          } catch (IllegalAccessException e) {
            boolean loggable = AuthLog.loggable;
            Log.w("PackageUtils", "getBuildConfigValue IllegalAccessException error");
            versionNameObj = null;
          } catch (IndexOutOfBoundsException e) {
            boolean loggable = AuthLog.loggable;
            Log.w("PackageUtils", "getBuildConfigValue IndexOutOfBoundsException error");
            versionNameObj = null;
          }

          String ocsVersionName;
          if (versionNameObj instanceof String) {
            ocsVersionName = (String) versionNameObj;
          } else {
            ocsVersionName = "";
          }

          requestMap.put("ocsVersionName", ocsVersionName);
          // Sent as the list's toString form, for example "[a-com.x-1.2, b-com.y-]".
          requestMap.put("appInfoArray", appInfoArray.toString());

          String deviceUniqueId;
          SharedPreferences prefs = PrefsProvider.getPrefs(context);
          if (prefs == null) {
            AuthLog.w("SPUtil", "getString sp = null");
            deviceUniqueId = "";
          } else {
            deviceUniqueId = prefs.getString("deviceUniqueId", "");
          }

          // A new id is an 8-character yyMMddHH date in US locale followed by the 32 hex digits of
          // a random UUID without dashes, 40 characters in all.
          if (TextUtils.isEmpty(deviceUniqueId)) {
            String datePart = new SimpleDateFormat("yyMMddHH", Locale.US).format(new Date());
            String uuidPart = UUID.randomUUID().toString().replace("-", "");
            deviceUniqueId = datePart + uuidPart;

            // If preferences are unavailable, the new id is used for this request only, and a
            // fresh one is made on the next run.
            prefs = PrefsProvider.getPrefs(context);
            if (prefs == null) {
              AuthLog.w("SPUtil", "saveString sp = null");
            } else {
              prefs.edit().putString("deviceUniqueId", deviceUniqueId).apply();
            }
          }

          AuthLog.d("Md5Utils", "getDeviceUniqueId = " + deviceUniqueId);
          requestMap.put("deviceUniqueId", deviceUniqueId);

          requestMap.put("colorOsVersion", String.valueOf(OplusBuild.VERSION.SDK_VERSION));

          AuthLog.i("Authentication", "requestMap = " + requestMap);

          AuthApi authApi = retrofit.create(AuthApi.class);

          String jsonRequest = new JSONObject(requestMap).toString();

          // The body is always JSON typed; an empty JSON string sends an empty body instead.
          Call call = authApi.querySysAuthCodes(TextUtils.isEmpty(jsonRequest) ? RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "") : RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRequest));

          try {
            // Runs synchronously on the executor thread; Retrofit returns a null body for
            // unsuccessful HTTP statuses, which ends in the same null check below.
            Response execute = call.execute();
            authCodeResponse = (AuthCodeResponse) execute.body();
          } catch (IOException e) {
            e.printStackTrace();
            AuthLog.w("Authentication", "networking getting authCode gets an exception");
            authCodeResponse = null;
          }
        }

        // A null response is only logged; no result is stored or returned to the caller.
        if (authCodeResponse == null) {
          AuthLog.i("Authentication", "revokeStatusInfo == null");
        }
      }
    }
  }
}
