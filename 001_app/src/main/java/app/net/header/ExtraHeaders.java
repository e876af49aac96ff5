package app.net.header;

import android.content.Context;

import app.config.DeviceInfo2;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers that depend on what the device info supplies: the account, user-centre and pay
 * packages, and the app's own extra entries.
 */
public final class ExtraHeaders {
    private ExtraHeaders() {
    }

    public static HashMap<String, String> build(Context context, DeviceInfo2 deviceInfo) {
        HashMap<String, String> headers = new HashMap<>();
        if (deviceInfo == null) {
            return headers;
        }
        headers.put("X-App-AcPackage", deviceInfo.getAcPackage());
        headers.put("X-App-AcVersion", String.valueOf(deviceInfo.getAcVersion()));
        headers.put("X-App-UcPackage", deviceInfo.getUcPackage());
        headers.put("X-App-UcVersion", String.valueOf(deviceInfo.getUcVersion()));
        headers.put("X-App-PayVersion", String.valueOf(deviceInfo.getPayVersion()));
        Map<String, String> appMap = deviceInfo.getAppMap();
        if (appMap != null) {
            headers.putAll(appMap);
        }
        return headers;
    }
}
