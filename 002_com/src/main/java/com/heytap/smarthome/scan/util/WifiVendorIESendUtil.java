/*
 * Builds a discovery request message, wraps it in a byte frame behind a fixed six-byte header,
 * hex-encodes the frame and hands it to VendorIEWifiManager to send as a connect probe on the
 * given channels, then logs and returns whether the send succeeded.
 */
package com.heytap.smarthome.scan.util;

import android.content.Context;

import com.heytap.smarthome.api.autoscan.VendorIEWifiManager;
import com.heytap.smarthome.api.autoscan.util.WifiVendorIEReceiveUtil;
import com.heytap.smarthome.quickconfig.QuickSetup;

import java.util.Arrays;

public class WifiVendorIESendUtil {
    /**
     * Selects which three-byte prefix fills bytes 2 to 4; nothing in this class changes it, so the
     * first branch is the one taken.
     */
    private static boolean mIsMidea = true;
    public static String TAG = "WifiVendorIESendUtil" + "-" + "SmarthomeVendorIE";

    /**
     * @param channels WiFi channels support
     */
    public static boolean sendDiscovery(Context context, int[] channels) {
        QuickSetup.DiscoveryReq.Builder builder = QuickSetup.DiscoveryReq.newBuilder();
        builder.setCapability(1);
        byte[] msg = builder.build().toByteArray();
        // Byte 1 holds msg.length + 4, the count of bytes after it; for example, a 2-byte message
        // gives an 8-byte frame with byte 1 equal to 6.
        byte[] data = new byte[msg.length + 6];
        data[0] = (byte) 0xdd;
        data[1] = (byte) (msg.length + 4);
        if (mIsMidea) {
            data[2] = (byte) 0x26;
            data[3] = (byte) 0x48;
            data[4] = (byte) 0x54;
        } else
        {
            data[2] = (byte) 0xfc;
            data[3] = (byte) 0xa5;
            data[4] = (byte) 0xd0;
        }
        data[5] = (byte) 0x1;
        System.arraycopy(msg, 0, data, 6, msg.length);
        String vendorIE = WifiVendorIEReceiveUtil.byteToHex(data);
        boolean result = VendorIEWifiManager.getInstance().sendIOTConnectProbeReq(context, vendorIE, channels, null);
        if (null != channels) {
            OAFScanLogUtil.d(TAG, "sendDiscovery-result=" + result + ", vendorIE=" + vendorIE + ",channels=" + Arrays.toString(channels));
        } else {
            OAFScanLogUtil.d(TAG, "sendDiscovery-result=" + result + ", vendorIE=" + vendorIE + ",channels null");
        }
        OAFScanLogUtil.d(TAG, "sendDiscovery result =" + result);
        return result;
    }
}
