/*
 * Reads and writes an integer secure-settings flag for near interaction, logging each access. It
 * also reports two feature toggles obtained from lazily resolved services. The getter returns the
 * caller's default when the context is null. The setter does nothing for a null context.
 */
package nfc.settings;

import app.codec.CommonUtils;

import android.content.Context;
import android.provider.Settings;

import java.io.Serializable;

import interconnect.share.DeviceStateHelper;
import interconnect.share.PantaServiceResolver;
import interconnect.share.PantaServiceResolverAlt;
import app.logging.ServiceLogger;
import kotlin.Lazy;
import kotlin.Result;
import app.toggle.ToggleHolder;

public final class NearInteractionSettings {
    public static int getNearInteractionState(Context context) {
        return getSettingValue(context, 0, "nfc_near_interation_settings");
    }

    /**
     * A Kotlin Result failure counts as false; any other value must be a Boolean for the cast to
     * succeed.
     */
    public static boolean isFeatureEnabled() {
        Lazy lazy_context = DeviceStateHelper.contextLazy;
        Serializable enabled = (Serializable) ((ToggleHolder) CommonUtils.lazyInit(PantaServiceResolverAlt.INSTANCE).getValue()).getEnabled();
                Object result = enabled;

        if (result instanceof Result.Failure) {
            result = false;
        }

        return (Boolean) result;
    }

    public static int getSettingValue(Context context, int defaultValue, String settingKey) {
        if (context == null) {
            return defaultValue;
        }
        // Settings.Secure.getInt returns defaultValue when the key has never been written.
        int value = Settings.Secure.getInt(context.getContentResolver(), settingKey, defaultValue);
        ServiceLogger.log("DependSettingValueProxy", "getSettingValue, settingKey" + settingKey + " , value = " + value);
        return value;
    }

    public static void setNearInteractionState(int state, Context context) {
        setSettingValue(context, state, "nfc_near_interation_settings");
    }

    /**
     * Maps the toggle to 1 for true, and to 0 for false, a null value or a Result failure.
     */
    public static int getFeatureState() {
        Lazy lazy_context = DeviceStateHelper.contextLazy;
        Serializable enabled =  (Serializable) ((ToggleHolder) CommonUtils.lazyInit(PantaServiceResolver.INSTANCE).getValue()).getEnabled();
        Object object = enabled;

        if (enabled instanceof Result.Failure) {
            object = null;
        }

        return object != null && ((Boolean) object).booleanValue() ? 1 : 0;
    }

    public static void setSettingValue(Context context, int state, String settingKey) {
        // The request is logged before the checks, so ignored writes still appear in the log.
        ServiceLogger.log("DependSettingValueProxy", "setSettingValue , settingKey = " + settingKey + " , state = " + state);
        if (context == null) {
            return;
        }
        // Only 0 (off) and 1 (on) are written
        if (state == 0 || state == 1) {
            Settings.Secure.putInt(context.getContentResolver(), settingKey, state);
        }
    }

}
