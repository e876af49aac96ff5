/*
 * Offers one static method that ignores its arguments and returns null.
 */
package com.heytap.smarthome.iot.util;

import android.content.Context;

public class PaserUtils {

    public static byte[] paserData(String extraInfo, String room, String deviceName, Context context){
        return null;
    }
}
