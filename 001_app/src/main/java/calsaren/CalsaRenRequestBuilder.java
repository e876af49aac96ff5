/*
 * Builds one OkHttp POST request covering several DownloadRequest modules. A CombinePostBody gets
 * the device brand, OS release, SDK level, language, region and model, plus one
 * CombinePostListBody (code and major-version pattern) for each module that passes the checks. The
 * body is serialised to JSON with Gson and posted to a URL rebuilt from EncodedUrlHolder. The
 * request is returned paired with a map from module name to the version code that
 * splitUpdateManager reports, or null when no module qualifies.
 */
package calsaren;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.common2.DeviceUtil;
import app.common2.EncodedUrlHolder;
import app.proto.PantaUtils;
import downloader.DownloadRequestBuilder;

import com.google.gson.Gson;
import com.oplus.ocs.oms.downloader.columbus.CombinePostBody;
import com.oplus.ocs.oms.downloader.columbus.CombinePostListBody;
import com.oplus.oms.split.splitdownload.DownloadRequest;
import com.oplus.oms.split.splitdownload.ISplitUpdateManager;
import com.oplus.oms.split.splitdownload.SplitUpdateInfo;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class CalsaRenRequestBuilder implements DownloadRequestBuilder {
    private static final String TAG = "DownloadRequester";

    /**
     * Must be assigned before buildCombinedRequest runs; it is dereferenced for every module that
     * passes the version checks.
     */
    @NonNull
    public ISplitUpdateManager splitUpdateManager;

    @Override
    public final Pair<Request, Object> buildCombinedRequest(@NonNull Context context, @NonNull List<DownloadRequest> modules) {
        CombinePostBody combinePostBody = new CombinePostBody();
        // The brand is resolved once and cached in DeviceUtil.
        String brand;
        if (!TextUtils.isEmpty(DeviceUtil.brand)) {
            brand = DeviceUtil.brand;
        } else {
            // Checks run in order: oneplus, then realme by sub-brand, then realme by Build.BRAND,
            // then oppo, else the raw Build.BRAND; the break skips the rest once oneplus matches,
            // and a null context only skips the oneplus check.
            resolveBrand:
            {
                if (context == null) {
                    PantaUtils.logWarn("DeviceUtil", "isBrandP context is null");
                } else {
                    String deviceBrand = Build.BRAND;
                    // && binds tighter than ||, so the system feature alone is enough to pick
                    // oneplus whatever Build.BRAND says.
                    if (!TextUtils.isEmpty(deviceBrand) && deviceBrand.equalsIgnoreCase("oneplus")
                            || context.getPackageManager().hasSystemFeature("com.oneplus.mobilephone")) {
                        DeviceUtil.brand = "oneplus";
                        break resolveBrand;
                    }
                }
                DeviceUtil.SubBrandHolder holder = DeviceUtil.subBrand;
                String subBrand;
                if (holder.loaded) {
                    subBrand = holder.value;
                } else {
                    // Calls the hidden SystemProperties.get(key, default) by reflection; on
                    // failure loaded stays false, so a later call tries again.
                    try {
                        Class systemProperties = Class.forName("android.os.SystemProperties");
                        holder.value = (String) systemProperties.getMethod("get", String.class, String.class)
                                .invoke(systemProperties, "ro.product.brand.sub", "");
                        holder.loaded = true;
                    } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
                        holder.value = "";
                        holder.loaded = false;
                        PantaUtils.logWarn("DeviceUtil", "getSubBrand failed : " + e.getMessage());
                    }
                    subBrand = holder.value;
                }
                if (TextUtils.isEmpty(subBrand) || !subBrand.equalsIgnoreCase("realme")) {
                    String deviceBrand = Build.BRAND;
                    if (TextUtils.isEmpty(deviceBrand) || !deviceBrand.equalsIgnoreCase("realme")) {
                        if (!TextUtils.isEmpty(deviceBrand) && deviceBrand.equalsIgnoreCase("oppo")) {
                            DeviceUtil.brand = "oppo";
                        } else {
                            // If Build.BRAND is empty, the cached brand stays empty and the next
                            // call resolves it again.
                            DeviceUtil.brand = deviceBrand;
                        }
                    } else {
                        DeviceUtil.brand = "realme";
                    }
                } else {
                    DeviceUtil.brand = "realme";
                }
            }
            brand = DeviceUtil.brand;
        }
        combinePostBody.setBrand(brand);
        combinePostBody.setColorOsVersionCode(Build.VERSION.RELEASE);
        String language = Locale.getDefault().getLanguage();
        // An empty language falls back to "zh_CN", and an empty country below falls back to "CN".
        combinePostBody.setLang(TextUtils.isEmpty(language) ? "zh_CN" : language);
        combinePostBody.setMobile(Build.MODEL);
        combinePostBody.setOs(Build.VERSION.SDK_INT);
        String country = Locale.getDefault().getCountry();
        combinePostBody.setRegion(TextUtils.isEmpty(country) ? "CN" : country);
        ArrayList<CombinePostListBody> appInfoROList = new ArrayList<>();
        Map<String, Integer> originVersionMap = new HashMap<>();
        for (DownloadRequest request : modules) {
            // A module name counts as a duplicate only after an earlier request with that name was
            // recorded in the map; earlier requests dropped by the version checks do not block
            // later ones.
            if (originVersionMap.containsKey(request.getModuleName())) {
                PantaUtils.logWarn(TAG, "startCalsaRen duplicate " + request.getModuleName());
                continue;
            }
            String currentVersion = request.getCurrentVersion();
            PantaUtils.logInfo(TAG, "versionString is " + currentVersion);
            // The version string has the form "<version>@<versionCode>".
            String[] versionCodes;
            if (TextUtils.isEmpty(currentVersion)) {
                PantaUtils.logWarn(TAG, "getVersionCode versionCodeString null");
                versionCodes = new String[0];
            } else {
                // "1.2@105" splits into ["1.2", "105"]; "105" or "1@2@3" give another length and
                // the module is skipped, as does "1.2@" because split drops the trailing empty
                // part.
                versionCodes = currentVersion.split("@");
                if (versionCodes.length != 2) {
                    PantaUtils.logWarn(TAG, "getVersionCode length error:" + Arrays.toString(versionCodes)
                            + ",versionCodeString:" + currentVersion);
                    versionCodes = new String[0];
                }
            }
            if (versionCodes.length == 0) {
                PantaUtils.logWarn(TAG, "startCalsaRen versionCodes null");
                continue;
            }
            String defaultVersion = versionCodes[1];
            int originVersion;
            try {
                // -1 marks a parse failure, so a literal "-1" code is skipped too; the parsed
                // value only gates the module and is not what goes into the map.
                originVersion = Integer.parseInt(defaultVersion);
            } catch (NumberFormatException e) {
                PantaUtils.logWarn(TAG, "getDefaultVersion NumberFormatException error");
                originVersion = -1;
            }
            if (originVersion == -1) {
                PantaUtils.logWarn(TAG, "startCalsaRen defaultVersion " + originVersion);
                continue;
            }
            // 1.2 => 1.*
            String max = null;
            String versionName = versionCodes[0];
            if (TextUtils.isEmpty(versionName)) {
                PantaUtils.logWarn(TAG, "convertToMax defaultVersion is null");
            } else {
                String[] versionParts = versionName.split("\\.");
                // Only two-part names qualify: "1.2.3" or "12" give a part count other than 2 and
                // the module is skipped.
                if (versionParts.length != 2) {
                    PantaUtils.logWarn(TAG, "convertToMax defaultVersion split " + versionParts.length
                            + ",strings:" + Arrays.toString(versionParts));
                } else {
                    max = versionParts[0] + ".*";
                }
            }
            if (TextUtils.isEmpty(max)) {
                PantaUtils.logWarn(TAG, "startCalsaRen max null");
                continue;
            }
            SplitUpdateInfo splitUpdateInfo = splitUpdateManager.getSplitUpdateInfo(request.getModuleName());
            // Stays -1 when the manager has no update info for the module.
            int defaultOriginVersion = -1;
            if (splitUpdateInfo != null) {
                defaultOriginVersion = splitUpdateInfo.getVersionCode();
            }
            PantaUtils.logDebug(TAG, "startCalsaRen:" + request.getModuleName() + "," + max + "," + defaultOriginVersion + "," + currentVersion);
            // The map entry is written before the code check, so a module without a "code" extra
            // still appears in the returned map but not in the request body.
            originVersionMap.put(request.getModuleName(), defaultOriginVersion);
            CombinePostListBody postListBody = new CombinePostListBody();
            String code = request.getExtra("code");
            if (TextUtils.isEmpty(code)) {
                PantaUtils.logWarn(TAG, request.getModuleName() + " getExtra(code) is null");
                continue;
            }
            postListBody.setCode(code);
            postListBody.setVersion(max);
            appInfoROList.add(postListBody);
        }
        // Returns null instead of a Pair when every module was skipped.
        if (appInfoROList.isEmpty()) {
            PantaUtils.logWarn(TAG, "the appInfoROList of CombinePostBody is null");
            return null;
        }
        combinePostBody.setAppInfoROList(appInfoROList);
        Gson gson = new Gson();
        String json = gson.toJson(combinePostBody);
        RequestBody requestBody = RequestBody.create(json, MediaType.parse("application/json; charset=UTF-8"));
        PantaUtils.logDebug(TAG, "startCalsaRen post:" + json);
        // The endpoint URL is stored XOR-encoded.
        int[][] encoded = {EncodedUrlHolder.encodedUrl};
        // Each stored int is XORed with 0x11 and narrowed to its low byte; the bytes are then read
        // as UTF-8 to form the URL.
        byte[] url = new byte[encoded[0].length];
        byte[] param = new byte[encoded[0].length];
        for (int j = 0; j < param.length; j++) {
            param[j] = (byte) (0x11 ^ encoded[0][j]);
        }
        for (int j = 0; j < encoded[0].length; j++) {
            url[j] = param[j];
        }
        Request request = new Request.Builder().url(new String(url, StandardCharsets.UTF_8)).post(requestBody).build();
        // The map travels with the request, so the caller can compare the server's answer with the
        // local version codes.
        return Pair.create(request, originVersionMap);
    }
}
