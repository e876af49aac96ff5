/*
 * Static helpers for the transport layer: timeouts for the control and setup phases of each
 * transport type, posting a Bundle to a Handler, and turning numeric failure codes into readable
 * text. Both timeout methods follow one pattern: a known case only names the transport for the
 * debug log, while the default branch warns and lowers the timeout to 10 s. No mutable state is
 * shared, so the calls need no particular order.
 */
package transport4;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import datatrans.logging.DatatransLog;

public final class TransportUtils {

    public static final String TAG = TransportUtils.class.getSimpleName();

    // 85% of the maximum heap size
    public static final float memoryThreshold = 0.85f * Runtime.getRuntime().maxMemory();

    /**
     * Types 1 (WIFI), 8 (WIFI_LAN), 2 (BT) and 4 (BLE) keep 180000 ms; any other value, such as 0,
     * returns 10000 ms and logs the type as null.
     */
    public static int getCtrlTimeout(int transportType) {
        int timeout = 3 * 60 * 1000;
        String type = null;
        switch (transportType) {
            case 1:
                type = "WIFI";
                break;

            case 8:
                type = "WIFI_LAN";
                break;

            case 2:
                type = "BT";
                break;

            case 4:
                type = "BLE";
                break;

            default:
                DatatransLog.w(TAG, "unsupported transport time, return default ctrl timeout");
                timeout = 10 * 1000;
                break;
        }
        DatatransLog.d(TAG, "getCtrlTimeout transport: " + type + " " + timeout +"ms");
        return timeout;
    }

    /**
     * Uses the same mapping as getCtrlTimeout, but known types get 30000 ms while unknown types
     * still get 10000 ms.
     */
    public static int getSetupTimeout(int transportType) {
        int timeout = 30 * 1000;
        String type = null;
        switch (transportType) {
            case 1:
                type = "WIFI";
                break;

            case 8:
                type = "WIFI_LAN";
                break;

            case 2:
                type = "BT";
                break;

            case 4:
                type = "BLE";
                break;

            default:
                DatatransLog.w(TAG, "unsupported transport time, return default setup timeout");
                timeout = 10 * 1000;
                break;
        }
        DatatransLog.d(TAG, "getSetupTimeout transport: " + type + " " + timeout +"ms");
        return timeout;
    }

    /**
     * Takes a pooled Message with msgWhat, attaches the Bundle and queues it for the handler's
     * thread; the boolean from sendMessage is discarded.
     */
    public static void sendBundleMessage(Handler handler, int msgWhat, Bundle data) {
        Message msg = handler.obtainMessage(msgWhat);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Code 6, values below 1 and values above 10 have no case and yield "unknown reason".
     */
    public static String getFailReason(int reason) {
        String reasonStr;
        switch (reason) {
            case 1:
                reasonStr = "Data read/write failed";
                break;

            case 2:
                reasonStr = "Stream read/write failed";
                break;

            case 3:
                reasonStr = "Invalid command was dropped";
                break;

            case 4:
                reasonStr = "Time out";
                break;

            case 7:
                reasonStr = "Provider is busy";
                break;

            case 8:
                reasonStr = "Consumer is busy";
                break;

            case 9:
                reasonStr = "User rejected the request";
                break;

            case 5:
                reasonStr = "Connection lost";
                break;

            case 10:
                reasonStr = "Stream Transfer service is busy.";
                break;

            default:
                reasonStr = "unknown reason";
                break;
        }
        return reasonStr;
    }
}
