package app.net.header;

import android.content.Context;
import android.os.Build;

import app.config.DeviceInfo2;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The headers every cloud request carries: the device, the system and the calling app.
 */
public final class BaseHeaders {
    private BaseHeaders() {
    }

    public static HashMap<String, String> build(Context context, DeviceInfo2 deviceInfo) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Device-Model", Build.MODEL);
        headers.put("X-Device-Brand", Build.BRAND);
        headers.put("X-Sys-AndroidVersion", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("X-Context-Locale", Locale.getDefault().toString());
        headers.put("X-Context-TimeZone", TimeZone.getDefault().getID());
        if (deviceInfo != null && context != null) {
            String pkg = deviceInfo.fromPkg(context);
            headers.put("X-App-Package", pkg);
            headers.put("X-App-Version", String.valueOf(deviceInfo.fromPkgVersion(context, pkg)));
            headers.put("X-App-ExtApp", deviceInfo.extApp());
            headers.put("X-App-InstantVersion", deviceInfo.instantVerson());
            headers.put("X-App-PushId", deviceInfo.pushId());
            headers.put("X-Device-UserDeviceId", deviceInfo.userDeviceID());
        }
        return headers;
    }
}
