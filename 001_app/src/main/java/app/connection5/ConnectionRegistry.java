package app.connection5;

import app.common.CommonHelper;

import app.psm.BtConnectParams;
import app.psm.Connection2;

import app.shared.InsecureBleConnection;
import app.shared.InsecureBtRfConnection;

import app.mapping.AppUtils;

import app.bluetooth.insecure.InsecureL2capConnection;

import app.link.LinkConnection;

import com.oplus.pantaconnect.connectivity.wifi.socket.WifiSocketConnection;

import datatrans.logging.DatatransLog;

import java.util.HashMap;

/**
 * Caches at most one connection per accessory and channel type.
 */
public final class ConnectionRegistry {
    // Keyed by "<accessoryId>_<channelType>".
    public static final HashMap<String, Connection2> connections = new HashMap<>();

    /**
     * Only drops the map entry and does not close the connection.
     */
    public static void clearConnection(int i, long j) {
        DatatransLog.debugWithTag("a", "clearConnectionMap, accessoryId:" + j + ",channelType:" + i);
        connections.remove(j + "_" + i);
    }

    /**
     * Only j and i3 form the key, e.g. accessory 42 with channel 1 gives "42_1". A cached entry is
     * returned even if i or i2 differ.
     */
    public static Connection2 getOrCreateConnection(int i, int i2, int i3, long j) {
        StringBuilder sb = new StringBuilder();
        sb.append(j);
        sb.append("_");
        sb.append(i3);
        String key = sb.toString();
        HashMap<String, Connection2> hashMap = connections;
        if (hashMap.get(key) != null) {
            return hashMap.get(key);
        }
        BtConnectParams createConnectionParam = CommonHelper.createConnectionParam(i, i2, i3, j);
        Connection2 connection = null;
        // Null params are not cached, so the next call tries again.
        if (createConnectionParam == null) {
            DatatransLog.verbose("connectionParam is null ");
            return null;
        }
        if (i == 2) {
            // For transport 2, i2 of 2 or 3 creates InsecureBtRfConnection and any other value
            // creates InsecureBleConnection.
            if (i2 != 2 && i2 != 3) {
                connection = new InsecureBleConnection(createConnectionParam);
            } else {
                connection = new InsecureBtRfConnection(i2, createConnectionParam);
            }
        } else if (AppUtils.isTargetCode(i)) {
            synchronized (WifiSocketConnection.LOCK) {
                connection = new WifiSocketConnection(createConnectionParam);
            }
        } else if (i == 4) {
            synchronized (LinkConnection.LOCK) {
                connection = new LinkConnection(createConnectionParam);
            }
        } else if (i == 64) {
            connection = new InsecureL2capConnection(i2, createConnectionParam);
        }
        // Unknown transport codes return null and cache nothing.
        if (connection != null) {
            hashMap.put(key, connection);
        }
        return connection;
    }
}
