/*
 * Caches one connection per accessory and channel. The connection is created on first request from
 * parameters built by CommonHelper, and the concrete class is chosen by medium type and path.
 * Later requests for the same pair get the cached object until clearConnection removes it; the
 * next request after that builds a new one. Failed creations are not cached, so they are tried
 * again on the next call.
 */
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

public final class ConnectionRegistry {
    // Keyed by "<accessoryId>_<channelType>".
    public static final HashMap<String, Connection2> connections = new HashMap<>();

    /**
     * Takes channelType before accessoryId, the reverse of the key order; the key still matches
     * the one getOrCreateConnection builds, and removing an absent key does nothing.
     */
    public static void clearConnection(int channelType, long accessoryId) {
        DatatransLog.debugWithTag("a", "clearConnectionMap, accessoryId:" + accessoryId + ",channelType:" + channelType);
        connections.remove(accessoryId + "_" + channelType);
    }

    /**
     * Only accessoryId and channelType form the key, e.g. accessory 42 with channel 1 gives "42_1". A cached entry is
     * returned even if mediumType or path differ.
     */
    public static Connection2 getOrCreateConnection(int mediumType, int path, int channelType, long accessoryId) {
        StringBuilder sb = new StringBuilder();
        sb.append(accessoryId);
        sb.append("_");
        sb.append(channelType);
        String key = sb.toString();
        HashMap<String, Connection2> hashMap = connections;
        // A key mapped to null counts as absent and falls through to creation.
        if (hashMap.get(key) != null) {
            return hashMap.get(key);
        }
        BtConnectParams createConnectionParam = CommonHelper.createConnectionParam(mediumType, path, channelType, accessoryId);
        Connection2 connection = null;
        // Returning here skips the map, so nothing is cached for this key.
        if (createConnectionParam == null) {
            DatatransLog.verbose("connectionParam is null ");
            return null;
        }
        if (mediumType == 2) {
            // For transport 2, a path of 2 or 3 creates InsecureBtRfConnection and any other value
            // creates InsecureBleConnection.
            if (path != 2 && path != 3) {
                connection = new InsecureBleConnection(createConnectionParam);
            } else {
                connection = new InsecureBtRfConnection(path, createConnectionParam);
            }
        } else if (AppUtils.isTargetCode(mediumType)) {
            // Construction happens while holding the shared LOCK object of that class.
            synchronized (WifiSocketConnection.LOCK) {
                connection = new WifiSocketConnection(createConnectionParam);
            }
        } else if (mediumType == 4) {
            synchronized (LinkConnection.LOCK) {
                connection = new LinkConnection(createConnectionParam);
            }
        } else if (mediumType == 64) {
            connection = new InsecureL2capConnection(path, createConnectionParam);
        }
        // A medium type that matches no branch leaves connection null, so null is returned and the
        // map is unchanged.
        if (connection != null) {
            hashMap.put(key, connection);
        }
        return connection;
    }
}
