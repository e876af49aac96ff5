/*
 * Loads the quick-app scan configuration from local storage and turns it into a
 * QuickAppConfigWrapper of four rule-to-app maps. onTask reads the stored JSON through ConfigUtil.
 * If that is empty it uses an embedded default, choosing the debug or release copy by
 * UrlConfig.isDebug(). It parses the text into a NetworkConfigurationResponse and hands it to
 * getDataFromDto. That method Base64-decodes and gunzips each rule field, then parses it in two
 * stages: first an outer string-keyed map, then each key into a rule object. The outcome is
 * reported through notifySuccess or notifyFailed and is also returned, with null on failure.
 */
package com.heytap.smarthome.scan.api.scan.net.local;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heytap.iot.smarthome.server.service.bo.AbstractResponse;
import com.heytap.iot.smarthome.server.service.bo.NetworkConfigurationResponse;
import com.heytap.smarthome.api.autoscan.entity.QuickAppConfigWrapper;
import com.heytap.smarthome.api.transaction.BaseTransaction;
import com.heytap.smarthome.scan.api.scan.db.util.ConfigUtil;
import com.heytap.smarthome.scan.api.scan.net.NetHelper;
import com.heytap.smarthome.scan.api.scan.net.UrlConfig;
import com.heytap.smarthome.scan.util.MessageGZIP;
import com.heytap.smarthome.scan.util.OAFScanLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Transaction whose result type is QuickAppConfigWrapper; it does no network work and reads only
 * locally stored or embedded configuration.
 */
public class QuickAppConfigLocalTransaction extends BaseTransaction<QuickAppConfigWrapper> {

    /**
     * Only used to reach the stored configuration through ConfigUtil.getConfig.
     */
    private Context mContext;

    /**
     * Log tag built on NetHelper.TAG so these messages group with the other scan network logs.
     */
    private static String TAG = NetHelper.TAG + "QuickAppConfigLocal";

    public QuickAppConfigLocalTransaction(Context context) {
        this.mContext = context;
    }

    /**
     * Returns the wrapper only when the response code is 0 and decoding produced a wrapper; every
     * other path returns null after calling notifyFailed with either the response's code and
     * message or zero placeholders.
     */
    @Override
    protected QuickAppConfigWrapper onTask() {
        QuickAppConfigWrapper quickAppInfoWrapper = null;
        try {
            OAFScanLogUtil.d(TAG, "QuickAppConfigLocal come");
            String result = ConfigUtil.getConfig(mContext);

            // Covers both a null and an empty stored string, so a device that has never saved a
            // configuration still gets usable rules from the embedded defaults below.
            if (TextUtils.isEmpty(result)) {
                //兜底策略，使用默认的兜底配置
                if (UrlConfig.isDebug()) {
                    result = DEFAULT_CONFIG_DEBUG;
                } else {
                    result = DEFAULT_CONFIG_RELEASE;
                }
                OAFScanLogUtil.d(TAG, "config use default");
            }
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                // Malformed JSON makes Gson throw, which skips the remaining steps and lands in
                // the Throwable catch that reports failure.
                NetworkConfigurationResponse response = gson.fromJson(result, NetworkConfigurationResponse.class);
                // Code 0 marks a successful payload; both embedded defaults carry "code":0, so a
                // fallback always reaches getDataFromDto.
                if (response != null && response.getCode() == 0) {
                    quickAppInfoWrapper = getDataFromDto(response, gson);
                    if (quickAppInfoWrapper != null) {
                        // The fixed 200 is passed as the status alongside the decoded wrapper.
                        notifySuccess(quickAppInfoWrapper, 200);
                    } else {
                        // getDataFromDto returns null only when decoding failed as a whole, so the
                        // code reported here is the 0 that passed the check above.
                        notifyFailed(response.getCode(), response.getMsg());
                        printFail(response);
                    }
                } else {
                    if (response != null) {
                        notifyFailed(response.getCode(), response.getMsg());
                    } else {
                        // No response object exists to take a code or message from, so zeros stand
                        // in for both.
                        notifyFailed(0, 0);
                    }
                    printFail(response);
                }
            } else {
                notifyFailed(0, 0);
                printFail(null);
            }
        } catch (Throwable e) {
            OAFScanLogUtil.e(TAG, "exception msg =" + e.getMessage());
            OAFScanLogUtil.e(TAG, "exception : " + e.getMessage());
            notifyFailed(0, e);
        }
        return quickAppInfoWrapper;
    }

    /**
     * Each rule field holds Base64 text of gzip-compressed JSON. That JSON is an object whose keys
     * are themselves JSON-encoded rule objects and whose values are QuickAppInfo. Decoding
     * therefore runs in two passes: first into a String-keyed map, then each key string is parsed
     * into its rule class.
     */
    private QuickAppConfigWrapper getDataFromDto(NetworkConfigurationResponse configurationResponse, Gson gson) {
        try {
            String qrCodeRuleStr = null;
            String networkRuleStr = null;
            String bluetoothRuleStr = null;
            String localRuleStr = null;
            // A missing field leaves its string null; Gson returns null for null input, so the
            // matching map below ends up empty rather than causing a failure.
            if (configurationResponse.getQrCodeRule() != null) {
                // Decoded with the flag value 11 passed to android.util.Base64; a field encoded
                // any other way fails here and fails the whole decode.
                qrCodeRuleStr = MessageGZIP.uncompressToString(Base64.decode(configurationResponse.getQrCodeRule(), 11));
            }
            if (configurationResponse.getNetworkRule() != null) {
                networkRuleStr = MessageGZIP.uncompressToString(Base64.decode(configurationResponse.getNetworkRule(), 11));
            }
            if (configurationResponse.getBluetoothRule() != null) {
                bluetoothRuleStr = MessageGZIP.uncompressToString(Base64.decode(configurationResponse.getBluetoothRule(), 11));
            }
            if (configurationResponse.getLocalAreaNetworkRule() != null) {
                localRuleStr = MessageGZIP.uncompressToString(Base64.decode(configurationResponse.getLocalAreaNetworkRule(), 11));
            }
            // The anonymous TypeToken subclass keeps the generic parameters at runtime, so Gson
            // builds QuickAppInfo values instead of untyped nested maps.
            HashMap<String, NetworkConfigurationResponse.QuickAppInfo> qrCodeRuleHashMap1 = gson.fromJson(qrCodeRuleStr, new TypeToken<HashMap<String, NetworkConfigurationResponse.QuickAppInfo>>() {
            }.getType());
            HashMap<String, NetworkConfigurationResponse.QuickAppInfo> networkRuleHashMap1 = gson.fromJson(networkRuleStr, new TypeToken<HashMap<String, NetworkConfigurationResponse.QuickAppInfo>>() {
            }.getType());
            HashMap<String, NetworkConfigurationResponse.QuickAppInfo> bluetoothRuleHashMap1 = gson.fromJson(bluetoothRuleStr, new TypeToken<HashMap<String, NetworkConfigurationResponse.QuickAppInfo>>() {
            }.getType());
            HashMap<String, NetworkConfigurationResponse.QuickAppInfo> localRuleHashMap1 = gson.fromJson(localRuleStr, new TypeToken<HashMap<String, NetworkConfigurationResponse.QuickAppInfo>>() {
            }.getType());

            // These maps use parsed rule objects as keys, so lookups in them rely on the equals
            // and hashCode of the rule classes.
            HashMap<NetworkConfigurationResponse.QRCodeRule, NetworkConfigurationResponse.QuickAppInfo> qrCodeRuleHashMap = new HashMap<>();
            HashMap<NetworkConfigurationResponse.NetworkRule, NetworkConfigurationResponse.QuickAppInfo> networkRuleHashMap = new HashMap<>();
            HashMap<NetworkConfigurationResponse.BlueToothRule, NetworkConfigurationResponse.QuickAppInfo> bluetoothRuleHashMap = new HashMap<>();
            HashMap<NetworkConfigurationResponse.LocalAreaNetworkRule, NetworkConfigurationResponse.QuickAppInfo> localRuleHashMap = new HashMap<>();
            // A null first-pass map leaves the target map empty.
            if (qrCodeRuleHashMap1 != null) {
                for (Map.Entry<String, NetworkConfigurationResponse.QuickAppInfo> entry : qrCodeRuleHashMap1.entrySet()) {
                    String key = entry.getKey();
                    // Parsing is guarded per entry, so one bad key is logged and dropped while the
                    // rest are kept; for example, three keys with one malformed yields two
                    // entries.
                    try {
                        // If two different key strings parse to equal rule objects, the later put
                        // replaces the earlier one, and HashMap iteration order decides which of
                        // them survives.
                        qrCodeRuleHashMap.put(gson.fromJson(key, NetworkConfigurationResponse.QRCodeRule.class), entry.getValue());
                    } catch (Throwable e) {
                        OAFScanLogUtil.e(TAG, "exception msg =" + e.getMessage());
                    }
                }
            }
            if (networkRuleHashMap1 != null) {
                for (Map.Entry<String, NetworkConfigurationResponse.QuickAppInfo> entry : networkRuleHashMap1.entrySet()) {
                    String key = entry.getKey();
                    try {
                        // Same per-entry parse as the QR-code rules, using the NetworkRule class
                        // for the key.
                        networkRuleHashMap.put(gson.fromJson(key, NetworkConfigurationResponse.NetworkRule.class), entry.getValue());
                    } catch (Throwable e) {
                        OAFScanLogUtil.e(TAG, "exception msg =" + e.getMessage());
                    }
                }
            }
            if (bluetoothRuleHashMap1 != null) {
                for (Map.Entry<String, NetworkConfigurationResponse.QuickAppInfo> entry : bluetoothRuleHashMap1.entrySet()) {
                    String key = entry.getKey();
                    try {
                        // Same per-entry parse, using the BlueToothRule class for the key.
                        bluetoothRuleHashMap.put(gson.fromJson(key, NetworkConfigurationResponse.BlueToothRule.class), entry.getValue());
                    } catch (Throwable e) {
                        OAFScanLogUtil.e(TAG, "exception msg =" + e.getMessage());
                    }
                }
            }
            if (localRuleHashMap1 != null) {
                for (Map.Entry<String, NetworkConfigurationResponse.QuickAppInfo> entry : localRuleHashMap1.entrySet()) {
                    String key = entry.getKey();
                    try {
                        // Same per-entry parse, using the LocalAreaNetworkRule class for the key.
                        localRuleHashMap.put(gson.fromJson(key, NetworkConfigurationResponse.LocalAreaNetworkRule.class), entry.getValue());
                    } catch (Throwable e) {
                        OAFScanLogUtil.e(TAG, "exception msg =" + e.getMessage());
                    }
                }
            }

            // The wrapper is built even when all four maps are empty, so a response with no rule
            // fields still counts as a success in onTask.
            QuickAppConfigWrapper quickAppInfoWrapper = new QuickAppConfigWrapper();
            quickAppInfoWrapper.setQrCodeRuleMap(qrCodeRuleHashMap);
            // The networkRule field feeds the wrapper's AP rule map.
            quickAppInfoWrapper.setApRuleMap(networkRuleHashMap);
            quickAppInfoWrapper.setBlueRuleMap(bluetoothRuleHashMap);
            quickAppInfoWrapper.setLocalRuleMap(localRuleHashMap);
            // Logs the decompressed first-pass JSON of all four rules, with null for any field
            // that was absent.
            printSuccess("qrCodeRule=" + qrCodeRuleStr + ",\n" + "apRule=" + networkRuleStr + ",\n" + "blueRule=" + bluetoothRuleStr + ",\n" + "localRule=" + localRuleStr);
            return quickAppInfoWrapper;
        } catch (Throwable e) {
            OAFScanLogUtil.e(TAG, "exception msg =" + e.getMessage());
            return null;
        }
    }

    /**
     * Takes the AbstractResponse supertype so any response can be logged, and handles null for the
     * case where parsing produced no object.
     */
    private void printFail(AbstractResponse abstractResponse) {
        if (abstractResponse != null) {
            OAFScanLogUtil.e(TAG, "code : " + abstractResponse.getCode() + ", message=" + abstractResponse.getMsg());
        } else {
            OAFScanLogUtil.e(TAG, "response null");
        }
    }

    /**
     * Debug-level log used only after a wrapper has been built.
     */
    private void printSuccess(String msg) {
        OAFScanLogUtil.d(TAG, "QuickAppConfigLocalTransaction success:" + msg);
    }

    /**
     * Every instance compares equal to any object, so ordering by this method never ranks one of
     * these transactions ahead of another.
     */
    @Override
    public int compareTo(Object o) {
        return 0;
    }

    /**
     * Embedded fallback payload, used when no configuration is stored and UrlConfig.isDebug() is
     * true. It has the same shape as a stored response, and of its fields getDataFromDto reads
     * only the four compressed rule fields.
     */
    private static String DEFAULT_CONFIG_DEBUG = "{\"code\":0,\"msg\":\"\u6210\u529f\",\"ts\":\"1611729196382\",\"data\":\"H4sIAAAAAAAAANWWUW-bMBDHv8rE49Q5Z4ONiTRNWfsyaYoypX1GjuMkVgBTMEmbqt99Jpm6dgGHPO6JB-5_9-Pvu8MvwWSOATAJxi9BLopmJaRtKnVrlioYB5RgRjAwYGEY3ASPjZbbSVnOhNyKtZqKvA2SJke5Wmop0DFAlKWLlaZY6fVU2b2ptg9V5gI3ohyPRu71qEMyOgnS4qT4lt7NZ-lXHLzeBL8eJtMv3YAhAyAESIRJ7AXUmV6pOheVRdrYt6rI7Iaw9qs92D_nnxaiWHaDcwo4iiBmmBMv-LGyKmp1lbnnKg_o3f34ftaNSWjEMIEYszDy-5ubpi16FeWZyAMpmqeeHogJxjyBBCj4e8Cl2Jj8TzVTlmYI45nIw7ixtpXuhZUbZLZaI5ehG5qx0FkLOOQ48UI_WYmOnXfMOoT4o-Iy7mMlHRPK9VKJfmAC0I4axX6PT1naIXE4mRtwq00xaB10CT3wbvInP7pRI-oGKwLMeYL9DfG3EpKZEoWqBrXEuWxAU-z3_5vFmLih7x45DjENASIaQy-rVbXll7iOQZfdK3ay5XYPmZlmecFDytz5ez18S_R-nQ_xsFPo4V-E3_eLfWoWuQTc8w8jSUxiSMLkwv46bHSuNKpLJbaqqofg_iPxHTbgvlsAc6YmxL3nlHkBTbXTC4PafTkE7l24B2xdKdVz1klIE7f4OSfcy9WmQGXWrHX3nBRNlrlKz42on5e16LkLJUmEKVAehf4_tjrs9OGqpvqo8HhhZZZOblP7WZTpRhTue9Y9PYU5dvc6hin1W-MyIlfoVLK1qN-g199w4nWXLQoAAA\",\"networkRule\":\"H4sIAAAAAAAAAK2UXW-bMBSG_4uvkgmIbT4CkaYqaqupN1XUaquUsiGXOMQLYNeYtgriv8-ESNOaBIGWS78-x36f4-NTAQRmFchIXq5JrEpJr_mKghnwMIQBhgj5rgcM8FqyeDsXYkHiLUnoPcmaoJhnFpdv7IVbG64VQyv5miX3VL1zuf0uUx20IWI2mRAhJp_CJ21wlLfRV9HN4yL6ikBtgCoEhSJSPTG1CcEsBBlbURKFwAibKxRhebHXW0nSpEyJvP0QkhYF47ney8s01Vu_y0w8sTVbaNdaVbKk9WliDQwhxi6advLunViMK0sjpSwmSt_Xh_xk4pAaHNOT8sO8XAGmWL92AAPowu4S6Gub97P2EVwI3gf_KGkI-u3yx93y6PkPhBeBd4PAQS50fcfGnfB098Z2LYVG60P-b8YQ7PkjghDh_2_7NUmLs-QYeRhBD3q23d35dKW7dhD6p5Qh7CpOL_Dfu8Bt5CNdXw-5rt8Jrq1Y2nJrXqRlchK9MdDv255lCMGv0bcHczx6JuZubi5_fonGo9EzNIPDelw5hldrsdGa3UNgs6qcen_wgArgwNZ9DwPfx90VSCSlVkPOTo-6c-y2B-d35nVKSf7AX7gyBxRj8Bd2XAdOHYh8P0Dd8-vv_LXixhuVvSbYcdrZhq7_AMfSrypZBwAA\",\"qrCodeRule\":\"H4sIAAAAAAAAAOWV327TMBTGX6XyJQqpkzT_KiGEtl1wM1XqALGmVK7rNqZJ7DlOu7XqE3CNuOMR4AreiInHwG4rxNYkyyq4ohep5JxzfL7fZ5-sgQ26a5CirJgiLAtBTtiEgC7wbAhDG1pW4HrAAFcFxfMXnPcQnqMZOUepDsIsNZlY0DEzY6ZWDLWSTensnMglE_NXIlFBMeLddhtx3r4X3t4Fj7Jd9PPRab83emaBjQHWka4kEc3yCHSzIkmMCAgyKxIkzq65IHlOWaZeReDdgKwWdGXc5L5xdvn65aXxtu8PB5H65frRHz4ZnPQNnA-f_rm4toxNBFTV90XK39Ap7SlZqqAUBdmUI3HDsGO50A06jl2LZNuQuX2vZDehcjejBsyPL59vP30v78-3lVshDKEL_dr-UHGt-e_2Y5yzJi0eJDW2bxCBWEpdK1tgyqSp_nDCiomp6kZgWGHt3vXm_qgTC6HrQb9Tq_737rqVx5hUmngEhSWSODbZnNJjAExRklcR8DzH7XjQcgIrrGVwLbGZp0jIbS9NxN_NOEL1lcCqSTOlE4L-hfG27Vr1x363tTZPiUooRlLt10R7aWJjBK09g1xV1DX03dEA2hO2zBKGJiaPuabRKsehltWgah0AaWkirQokfgB914Gw4_qwEookuQweArANqhF7--3Dz68fK4wJHTU0YRgEdlBrzUwQYvKkmNFyQ_SRKAWrYY7GSUEkYzIe5ZygOREjNk4xtI6Bur1eVVQdO_RtH4ZO-MCEXcU0JdTct5M3OWT3Uo6ZK8vlf3i9lP7Ti-5F728KVkPUsqFveU79p4SmrEjolDzqM3KQVCl18wutbiY4ngkAAA\",\"bluetoothRule\":\"H4sIAAAAAAAAAJVU0a7SMBh-FdJ4ZTij7djYSIwBNdFEjig5kug8pBsFKus6uw2Oh_EEXhvvfAS90jfyxMewK0oOsk3sxfK3_b_0-7597QZsPBCIKCUsSjzQbbz2gG_21_56InweQOSBN82GBySdZyGRj65iSZOEiajo9YAHis23GY_HbMaGZE6L9RkJE9rYgu4GcBJlMxKkmaQPxJSCLjCx28Ed6Jou7IAmeJexYNmL4yEJlgp-TnjRFAhuXC8Yp8xIYkqWVCaqV_Gcsfk5TddCLi9kqBoXJO62WiSOWyWQ1g4wiXaI-5OHo-HkHgLbJvjx5fPNp-_lDDsYIceFLrT-wZBkVwvBqaE7RByLUzgegWpYmuUEbQyhi6Fiadm1BIVcMV8YxXmnULvVXkPqMDBRFobN8nx44BJDq--pMd2Y2zv5ZW-EoIqUGuu7KjpHydHBqciNhZGNEbShbZq1ojmdsoDs_FXKThH-F6RefJISmY5ZutAStYyT_Xh-0Ts_K1OeyqxKuGlDiDHEbYTr48hCNqMJV-wMJtK9GkOsTvGgGl1jx823Dz-_fiznjV3TctU1chzs1PKeS0qNOMzmLColWliqrY8aahw-Vzu7f29UPFKD3qD_LH_15GUvfzoqwpf4JJrqwjxasXLdrmucX7MV0aWil-T8va454b7IB8VXz8ckDRY5388fv7g1weoEjMyzPvpTHBwJ9uRLH1EvqgiFY0HUbsOOjRxca67-qzRK6H9diGNUZQi2vwDAEZdlQwYAAA\",\"localAreaNetworkRule\":\"H4sIAAAAAAAAAJ3TXWvCMBQG4P-Sa0nTJjVtYYyx3U6EsbuCHGJss5oP25RNxf--um4w3VrF6_OekyeHZI_2ORJt461-BtOuQPi2lo92KXOU5ci3W8jRAWV7pE_LKEMxoZQTEiaMUDRBm1aJ6sG5OYgKCjkDfQwJq_FxCv4qg3NdUlizUsVM-ndbV6_1uouV4LIg6MrBn4agjy9Mn79fPL3MF3chOkzG7U217fK-HPRTmpCYkzSMEjbq_5mEl3IF7dr_f4XvIrbOWdy1XQSKEkxRWlMMC6OQk5jwJInTUWF_Zqk2tdTWy2t2fNZy65Z3evsx4k951G2YpoSP-nel0lLhxkmoZN1c4z9rudX_pgs76E8jxqZTQqb8gv84BSvr-0d7Df-041b9WpkCzKCfM56ElHDG2PgP7efgRkM98LpP9b_zg_bDJ9zVOstdBAAA\",\"ok\":true}";

    /**
     * Release counterpart of the fallback payload, chosen when UrlConfig.isDebug() is false; it is
     * decoded the same way as the debug copy and as stored data.
     */
    private static String DEFAULT_CONFIG_RELEASE = "{\"code\":0,\"msg\":\"\u6210\u529f\",\"ts\":\"1614668889756\",\"data\":\"H4sIAAAAAAAAANWU22-bMBTG_5WJ55YcMPgSaZro5aHSVkVLN2l9QcY4icXFlEuYWvV_n0mkbVnBJY97wRI63-efPx-fFwdhiO4ur3PJy6860e2ls3xxCl52Gy7arpbXOpXO0gmBIMrAIxQFzoXz1CmRRVW14iLjW3nPi6FI6MLlVZUrwVulS1cMrrI29UKXG7W9l22v6-xbnZviHa-Wi4UpX0zIFkdRXB5Vn-Kb9Sr-6DmvF0609gA8fxyVEkxRCAEDgq2ohUzNlu6hwOw_B_MfiQXx8_pDwst0Ik3CMA0BhxiDFTFXG9nIspFnUb5VWUB3bTto-753C5VK7hqHceogAExN8ACIhtSzZ3uwUrr9-2ZnJTwmtODfPCwfVuO82AuQ7wOhPrGnrArdDZmdFfIb0YyMeSt2rs6UsoXssSFi07zmY39rP1vhNgWv24PxHOhThYX49vH73WM8OQsC8IFi0w5WPvm8V89nhXqqeD_Rci-GVjGLyHWXTsfKPNO9COBLFN7-uGI-jazkvw0H93MOMCq0nCNBV33SxzopBHgT6Mz0MINhXNjbWFeVdptK8kzWzRzYE8H7YT_VwhD9l1NiW0s5jktIyCgB6qOAWFkHC7fKu60aJyy7PD8dp7req0RbehKAheYR-cRH9os9Gu20-TPnWv-UT0by-gvsNzJv-gcAAA\",\"networkRule\":\"H4sIAAAAAAAAAKWT227iMBCG38VXsCLBOdpBqqqorXa5WIRA20o0beQGE1ySOOs43RVR3n0d6EWXQ0TaS8_845lvDhWoAlBIIuQDk-sAjALwg6f0J5E09KcBGAQg4pkkLCuUMyuTRFleyzR_YCs2JTFVVilKWoNRBVKSlSsSyVLQG76kYAQ8CD3Hha6JTAsMwO-SRRs_z6ck2qjYCUkbUcRTnYs39sL1tcqtdCrlisUTKv9wsfklEiVak3w0HJI8Hx7Ih3txmO3V1-HtfBpeGaAeHKPdLe7Hi_DLVA5ENjQhVmC4lYpu39hW3_lV5ZeA_R_Rhc2fGxAa5iFcAPa8B3QrkhTn8DByseVA24PIbcVL6ZJFpBPfQUgXwJQtKTka3hm-lunZthqb6hWEFnaw0U7Y5NQZl7oqNlGVS8azizhPBXahPebcWQSNy4SIu7-5oEWh_ty5nnvfZ1q_90i0ra8tnr6F_V7vEWre-7tf2QO3VsbG1njfhc2rsuuu-4GQ42EEsWnZqLV7saBUz5MyZqd71hzeKXbLhf5Yu0koyWb8hUutQzM-c8wW9qCBsGW30nwYpB41tVFxySacCDu7B_U_Yq5OLY8FAAA\",\"qrCodeRule\":\"H4sIAAAAAAAAAOVTXW_aMBT9K8iPUxacQL6QpolRHvawCol2U0tYZIxDPJI4dRzoyvjvvSGoYgOigPo2P_hK9j3X9xyfu0EbH1GRKsLT3Ee9tIhjzUeSLYqYyOFzJlmec5HClY9-TtjLir9ov3NHGz5-__qoPYyd6cSHlZfbePphMhhrNJ9-PDzcGNrWR1D1V5FkP3jIR2TBoKCSBdui3gYlJC1CQlUh2UDMGeohCztdbGLXxraLNPRUcLrsZ9mI0CVgb0lSJlGR6LuG9N09yTJIBS4hX9wytRZyeS9jyItI1mu34bp9jGhX-UFaAT4HN-NR8MlAW-0fYSY-ipQqC6UryoXSIdBYFHMdivpoeka0vZ7NmXtGt4s7GH_rW8OHL57p9mv5v3VRtnSJDCeBjdWotcnNXe9u5PypwqCKVhXMC31gG92OaWLHNR1cqwNPRBHzkF2kwRHoCjes12tdyBWfifc2AsaeBf43HbNTS33_eiTgpAHpg_Qr6D5JCu3pCZ8z8s6Ewfe2a2BYHddyjVrO1fuldYFWzClR8GgT9ieB13w7UTTSxZLza1QISZyfl8HwShGwY8PWrZXhWVE9T4hUu3aa8P8b0Zh4C5iLLBPBLC6YEkJFQZ4xsmQyELOEYqNUoHVaAjiGqW8didDaqdA6Z38Pxt7DFrat-onY2xL3zeSNBuAQcOXE_yf-374Czrj_JR8IAAA\",\"bluetoothRule\":\"H4sIAAAAAAAAAJVSa0_CMBT9K6TxkyHQbW4wEmNATTQRJBIl0QrpRgeV9eHKnMr877YjEOQVvR-a-zgn7T2nczBHIBR8hilXCDRKLwgETisLsqEIWAgtBF7LJQQSMk5jnFx_yoQoRQU3WAQQMMO3lMk-jWgXj4npRzhWpLQAjTlgmKcRDmdpQi7FiIAG8H0b1nzoQs-FoAzeUxpOm1J2cTjV9A5mBhQKVhFSioqSBE9JojRSvzKi4w6ZZSKZPiaxhk2wbFSrWMrqDqG6hA_5En8xvOp1h-cWWJT1xryk4_fePI3j8mpwYNt2s926z59vn5r5XQ_pUAHmoyJxdjpuXsCL3M6_6QcuUhmnKmdfRc4wC0TeNmdR9_EsnORsXd88bBT26obW-oaebtmWo01YPXyvE4gfsMKt-V7dGOF5x62IaUQU4YpUCowW_C9-7LKOmrJph_6FzZ4FoWWb_7ffEAQGNnRbRorR3Fmc5IMlxTSyUyPKthyFGge0qNe8uuPCMx_WvKNaMDKiIf6XEFuUgyosfgAIqxu2jgMAAA\",\"localAreaNetworkRule\":\"H4sIAAAAAAAAAJ2SXWuDMBSG_0uui0ZjohHGGNvtSmHsTiiHLFVn811GNjFL871NLod1QxOvznJfnhfeCLhkSbeOMegfdHkC4tpav5ktmKM2Qa8-QoQ6lF6QezyhFScwpjTANIhahDTq1paherN2BqCCXW1ADJIzyhhRvPIO1PSmMPpT5VrofU1ef9bHHCrCp7_dn_9-Df8X3-so_798-dvunAHWbefemOve8Kyb9Qx4kEcOUcI5n_UvjvFvaEv17fq29KEDnhdH5pD5nCacJZjjh4ay-sdZ4oihPtVTGySUN_rysLXEsdQ56sgELCAkizElM-GyDa47XKKjdEv17fq37t8rNpHnMQhxxTEgYJrPmQ8q4hxFZ4v74sda-kGcHdno7PMQxxxQzOj_9cQiNlVDJulm8nNvDpH33C46LASV4BAAA\",\"ok\":true}";
}
