/*
 * Decides which near-field interaction features the device offers and publishes the result.
 * hasNfcFeature fills the shared static featureList from system properties, a resource flag and
 * DeviceStateHelper queries, and returns true when any slot is 1. Other classes read that array
 * afterwards, so it holds whatever the most recent call wrote. updateTouchInteractionsSupport
 * combines those slots with a chain of base gates in isBaseNfcConditionSupport (NFC hardware, a
 * usable crypto key, a feature flag, OS state, app config) and writes 1 or 0 to the
 * touch_interactions_support setting. Device state queries return either a Boolean or a kotlin
 * Result.Failure, and a failure or null is read as false throughout.
 */
package app.dialog3;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.oplus.framework.flags.Flags;
import com.oplus.peldato.appcore.R;
import com.oplus.wrapper.os.SystemProperties;

import java.io.Serializable;

import javax.crypto.spec.SecretKeySpec;

import kotlin.Result;
import peldato.config.SystemSettingsReader;
import nfc.crypto.SecretKeyManager;
import interconnect.share.DeviceStateHelper;
import config.api.AppConfig2;
import app.logging.ServiceLogger;
import app.log5.DiscLogger;
import app.nfc.NfcFeatureUtil;
import logging.Logger2;
import nfc.settings.NearInteractionSettings;

public final class NfcUtil {

    public static final int[] featureIds = new int[] {
            R.string.strengthen_oaf
    };

    // 各功能是否支持（1 为支持）：0 手机互传，1 iPhone 互传，2 平板互传，3 接力
    public static final int[] featureList = new int[4];

    /**
     * Reads the iOS setting flag from the device state. A Result.Failure or null value becomes
     * false, and that final value is what gets logged and returned.
     */
    public static boolean isPadSupportIos() {
        Object result = DeviceStateHelper.getDeviceState().isNfcSettingSupportIOS();
        // The instanceof test unwraps the boxed kotlin Result: a Failure instance maps to null,
        // and any other value is cast to Boolean.
        Boolean isPadSupportIos = (Boolean) (result instanceof Result.Failure ? null : result);
        boolean isNfcConnectSupport = isPadSupportIos != null ? (boolean) isPadSupportIos : false;
        ServiceLogger.logInfo("Util",  "current pad support ios function is " + isNfcConnectSupport);
        return isNfcConnectSupport;
    }

    /**
     * Starts from the default name and switches to the alternative when the device is in the
     * foreign region or the build brand matches the fixed name, compared without case.
     */
    public static String getConnectName(Context context) {
        String connectName = context.getString(R.string.oppo_connect);
        boolean isForeign = NfcUtil.isForeignRegion() || Build.BRAND.equalsIgnoreCase("RealMe");
        if (isForeign) {
            connectName = context.getString(R.string.o_connect);
        }
        return connectName;
    }

    /**
     * Overwrites all four featureList slots on every call, even when it then returns false. All
     * inputs are read up front, so each query and its log line run whatever branch is taken.
     */
    public static boolean hasNfcFeature() {
        boolean isForeignRegion = isForeignRegion();
        boolean isNativeOS = DeviceStateHelper.isActive();
        // The property defaults to true, so on a device where it is unset, slot 2 is 1 and slot 3
        // follows the NFC setting.
        boolean sensingWakeup = SystemProperties.getBoolean("ro.oplus.nfc.ptc_discovery", true);
        boolean nfcSetting = isNfcSettingEnabled();
        boolean isTapToShareSupported = isTapToShareSupported();
        boolean isSupportIos = NfcFeatureUtil.isIosTouchingShareSupported()
            || NfcFeatureUtil.isIosShareSupported();
        boolean suppertIosShare = isSupportIos;
        boolean nfcSupportIos = isPadSupportIos();
        // Slot 0 is 1 only when DeviceStateHelper.isActive() is false and tap-to-share is
        // supported.
        if (isNativeOS || !isTapToShareSupported) {
            featureList[0] = 0;
        } else {
            featureList[0] = 1;
        }
        // Slot 1 reads slot 0, so slot 0 must be written first. Slot 1 needs an iOS check to pass
        // and the device to be foreign, active or have slot 0 set. For example, a domestic,
        // inactive device without tap-to-share gets 0 here even if iOS sharing is supported.
        if (isForeignRegion || isNativeOS || featureList[0] != 0) {
            if (suppertIosShare || nfcSupportIos) {
                featureList[1] = 1;
            } else {
                featureList[1] = 0;
            }
        } else {
            featureList[1] = 0;
        }
        // Slot 3 can be 1 only when slot 2 is, since the NFC setting is consulted only inside this
        // branch.
        if (isNativeOS || sensingWakeup) {
            featureList[2] = 1;
            if (nfcSetting) {
                featureList[3] = 1;
            } else {
                featureList[3] = 0;
            }
        } else {
            featureList[2] = 0;
            featureList[3] = 0;
        }
        // Example: inactive, tap_to_share "false", domestic, property unset, NFC setting off gives
        // [0, 0, 1, 0], so the loop returns true at index 2.
        for (int i = 0; i < featureList.length; i++) {
            if (featureList[i] == 1) {
                return true;
            }
        }
        ServiceLogger.logError("Util",  "current dev nfc feature list is empty");
        return false;
    }

    /**
     * Resolves the boolean resource through the lazily created context held by DeviceStateHelper,
     * so no caller context is needed; the value follows that shared context's configuration.
     */
    public static boolean isForeignRegion() {
        Context context =  ((Context)(DeviceStateHelper.contextLazy.getValue()));
        return context.getResources().getBoolean(R.bool.af_is_foreign);
    }

    /**
     * Whether app relay is switched on, read from the settings store's relay feature switch.
     */
    public static boolean isRelayEnabled() {
        Context context = (Context) DeviceStateHelper.contextLazy.getValue();
        return new settings.SettingImpl(context).isRelayFeatureEnabled();
    }

    /**
     * Takes one of two paths. When active, the result is true only if isPadConnectFeature reports
     * true and isPadConnectLimited does not. Otherwise it returns isNfcSettingSupport directly,
     * and a failed or null query gives false on either path.
     */
    public static boolean isNfcSettingEnabled() {
        boolean isNfcSettingEnabled = false;
        if (DeviceStateHelper.isActive()) {
            Object result2Nfc3 = DeviceStateHelper.getDeviceState().isPadConnectFeature();
            Boolean isTraDisabled = (Boolean) (result2Nfc3 instanceof Result.Failure ? null : result2Nfc3);
            // isPadConnectLimited is queried only after isPadConnectFeature is true, and a true
            // limit turns the result to false.
            if (isTraDisabled!= null ? isTraDisabled : false) {
                Object result2Nfc1 = DeviceStateHelper.getDeviceState().isPadConnectLimited();
                Boolean isTraEnabled = (Boolean) (result2Nfc1 instanceof Result.Failure ? null : result2Nfc1);
                isNfcSettingEnabled = isTraEnabled!= null ? isTraEnabled : false;
                return !isNfcSettingEnabled;
            }
            return isNfcSettingEnabled;
        } else {
            Object result2Nfc = DeviceStateHelper.getDeviceState().isNfcSettingSupport();
            Boolean isAfEnabled = (Boolean) (result2Nfc instanceof Result.Failure ? null : result2Nfc);
            return isAfEnabled != null ? isAfEnabled : false;
        }
    }

    /**
     * Only the exact lowercase string "true" counts as supported. An unset property defaults to
     * "true", while "TRUE", "1" or any other text gives false.
     */
    public static boolean isTapToShareSupported() {
        boolean isSupport = true;
        String shareToNfc = SystemProperties.get("ro.oplus.nfc.tap_to_share", "true");
        ServiceLogger.logInfo("Util",  "current support share2phone function is " + shareToNfc);
        if ("true".equals(shareToNfc)) {
            isSupport = true;
        } else {
            isSupport = false;
        }
        return isSupport;
    }

    /**
     * Returns false without writing the setting when DeviceStateHelper.isFeatureEnabled() is
     * false.
     */
    public static boolean updateTouchInteractionsSupport(Context context) {
        if (!DeviceStateHelper.isFeatureEnabled()) {
            ServiceLogger.logInfo("Util",  "setTouchInteractionsSupport false, not system user");
            return false;
        }
        // Both checks run before the test, so hasNfcFeature refreshes featureList even when the
        // base check fails. The setting becomes 1 only when both pass, and 0 otherwise.
        boolean isSupportNfc = isBaseNfcConditionSupport(context);
        boolean isSupportTa = hasNfcFeature();
        if (isSupportNfc && isSupportTa) {
            NearInteractionSettings.setSettingValue(context, 1, "touch_interactions_support");
            return true;
        } else {
            ServiceLogger.logInfo("Util",  "base nfc condition is not support");
            NearInteractionSettings.setSettingValue(context, 0, "touch_interactions_support");
            return false;
        }
    }

    /**
     * Applies the gates in a fixed order, logs the first one that fails and returns false there.
     * The hardware check runs only for inactive devices and the final NFC setting check only for
     * active ones, so no device goes through both.
     */
    private static boolean isBaseNfcConditionSupport(Context context) {
        if (!DeviceStateHelper.isActive()) {
            boolean hasNfc = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_ANY);
            ServiceLogger.logInfo("Util",  "current dev support nfc is " + hasNfc);

            if (!hasNfc) {
                ServiceLogger.logError("Util",  "isBaseNfcConditionSupport false: device is not support nfc");
                return false;
            }
        }

        // 密钥结果码为 0 且密钥非空，并能构造 AES 密钥时才支持
        SecretKeyManager cryptoEngClient = SecretKeyManager.INSTANCE;
        DiscLogger cryptoLogger = cryptoEngClient.getLogger();
        boolean isSecretKeySupport = false;
        // Any exception is logged and leaves support false, for example a ClassCastException on an
        // unexpected pair element or SecretKeySpec rejecting the bytes.
        try {
            kotlin.Pair secretKey = cryptoEngClient.getResultFromCryptoEng();
            if (secretKey != null) {
                Object keyBytes = secretKey.getSecond();
                if (((Number) secretKey.getFirst()).intValue() == 0 && ((byte[]) keyBytes).length != 0) {
                    // The spec is built only to confirm that the bytes are accepted as a key; the
                    // object is then discarded.
                    new SecretKeySpec((byte[]) keyBytes, "AES");
                    isSecretKeySupport = true;
                }
            }
        } catch (Exception e) {
            cryptoLogger.error("isSecretKeySupport error: ", e);
        }
        cryptoLogger.info("isSecretKeySupport: " + isSecretKeySupport);
        if (!isSecretKeySupport) {
            ServiceLogger.logError("Util", "isBaseNfcConditionSupport false: secret key not support");
            return false;
        }
        boolean isOdcVersion;
        // The flag class may be absent at run time. NoClassDefFoundError is caught and treated as
        // not the ODC version, so the later gates still run.
        try {
            isOdcVersion = Flags.coloros1600ConfidentialOdc();
        } catch (NoClassDefFoundError e) {
            Logger2.logError("OSdkUtils", "isODCVersion NoClassDefFoundError", e);
            isOdcVersion = false;
        }
        Logger2.logInfo("OSdkUtils", "isODCVersion:" + isOdcVersion);
        if (isOdcVersion) {
            ServiceLogger.logError("Util","isBaseNfcConditionSupport false: ODC OSVersion not support");
            return false;
        }
        // An OS state of exactly 2 fails the check; any other value passes this gate.
        int lightOSVersion = DeviceStateHelper.getOsState();
        ServiceLogger.logInfo("Util",  "isLightOSHigh" + lightOSVersion);
        if (lightOSVersion == 2) {
            ServiceLogger.logError("Util",  "isBaseNfcConditionSupport false: light low not support");
            return false;
        }
        // A missing app config fails here just like one whose secure transport flag is off.
        AppConfig2 appConfig = ((SystemSettingsReader) (DeviceStateHelper.featureLazy.getValue())).getAppConfig();
        if (appConfig == null || (!appConfig.isSecureTransport())) {
            ServiceLogger.logError("Util",  "isBaseNfcConditionSupport false: rus config");
            return false;
        }
        // Active devices also need isNfcSettingSupport to report true, and a failed query counts
        // as unsupported.
        if (DeviceStateHelper.isActive()) {
            Object result = DeviceStateHelper.getDeviceState().isNfcSettingSupport();
            Boolean isNfcConnectSupport = (Boolean) (result instanceof Result.Failure ? null : result);
            boolean isSupport = isNfcConnectSupport != null ? (boolean) isNfcConnectSupport : false;
            ServiceLogger.logInfo("Util",  "current dev support nfc connect function is " + isSupport);
            if (!isSupport) {
                ServiceLogger.logError("Util",  "checkNfcConnectFunctionFeature false: is not support nfc function");
                return false;
            }
        }

        return true;
    }
}
