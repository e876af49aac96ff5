/*
 * Mutable record of one service connection, with public fields for ids, maps of channels, session
 * channels, pending requests and ability checks, plus flags, counters and timestamps. The session
 * and connect callback are kept alongside. toString reports only the accessory id, both agent ids,
 * the connected flag and the profile id, leaving out the maps, session and callback.
 */
package app.devicename;

import com.oplus.peldato.datatrans.service.connection.ConnectCallback;
import com.oplus.peldato.datatrans.service.connection.Endpoint;
import com.oplus.pantaconnect.datatrans.service.connection.ConnectionDispatcher;

import java.util.Map;

public final class ServiceConnectionRecord {
    public long accessoryId;
    /**
     * Pending requests, keyed by long id.
     */
    public Map<Long, Object> pendingRequests;
    /** The connection's channels, by channel id. */
    public Map<Long, Endpoint> channels;
    /** The session channels of this connection, by channel id. */
    public Map<Long, SessionChannel> sessionMap;
    public Map<Long, AbilityCheckContinuation> abilityChecks;
    public ConnectionDispatcher.Session session;
    public ConnectCallback connectionCallback;
    public int localAgentId;
    public int remoteAgentId;
    public boolean isConnected;
    public boolean isClosing;
    public int retryCount;
    public int state;
    public String profileId;
    public int protocolVersion;
    public long connectTime;
    public String remoteName;
    public long lastActiveTime;
    public int errorCode;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ServiceConnectionRecord{accessoryId=");
        sb.append(this.accessoryId);
        sb.append(", localAgentId=");
        sb.append(this.localAgentId);
        sb.append(", remoteAgentId=");
        sb.append(this.remoteAgentId);
        sb.append(", isConnected=");
        sb.append(this.isConnected);
        sb.append(", profileId='");
        // The helper receives the builder, the profile id and the closing brace character to
        // finish the string.
        return androidx.constraintlayout.solver.ToStringHelpers.appendAndClose(sb, this.profileId, '}');
    }
}
