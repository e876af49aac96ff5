package app.devicename;

import android.os.Handler;
import android.os.HandlerThread;

import accessory.register.AccessoryManager;
import app.accessory.AccessoryInfo;
import app.framework.FrameworkServiceDescription;
import app.peer.ChannelDescription;
import app.peer.ServiceType;
import app.send.SendResult;
import com.oplus.peldato.datatrans.service.connection.Endpoint;
import com.oplus.peldato.datatrans.service.connection.FrameworkConnection;
import datatrans.transport.AccessoryController;
import datatrans.transport.SaveRemoteServiceTask;
import datatrans.logging.DatatransLog;
import protocol.message.Frame;
import protocol.message.FrameReader;
import protocol.message.MessageItem;
import protocol.message.MessageParseException;
import protocol.message.PacketWriter;
import transport2.TransportSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The session manager of the service connections: the connect records and their listeners by
 * connection id, the requests that wait for a response, and per accessory the requests whose
 * frames found no transport credit (DefaultSessionCallback sends them when space comes back).
 */
public final class ConnectionManager {
    private static final String TAG = "SessionManager";

    /** The session that carries the service connection messages. */
    public static final long DEFAULT_SESSION_ID = 0L;

    /**
     * Message types of the default session: a service connection request (initiator agent id and
     * service agent id, 2 bytes each, then the channel count and the session ids the connection's
     * channels take, 2 bytes each), a response that rejects it, one that accepts it (as the
     * request, with the service's channels), and
     * the sender's registered services (the count, then each service's agent id (2 bytes), role,
     * channel count and ids (2 bytes each), profile id and app name (a length byte, then UTF-8)).
     */
    private static final int MSG_REQUEST = 1;
    private static final int MSG_REJECT = 2;
    private static final int MSG_ACCEPT = 3;
    private static final int MSG_SYNC = 4;

    private static final ConnectionManager INSTANCE = new ConnectionManager();

    /** The session ids the peer's requests name, by "accessory id/initiator id/service id". */
    public static final ConcurrentHashMap<String, List<Long>> requestedSessions = new ConcurrentHashMap<>();

    /** The connect records, by connection id. */
    public static final ConcurrentHashMap<Long, ServiceConnectionRecord> connectionRecords = new ConcurrentHashMap<>();

    /** Who hears of a connection's outcome, by connection id. */
    public static final ConcurrentHashMap<Long, TransferEventListener> connectionListeners = new ConcurrentHashMap<>();

    /** Requests sent and waiting for their response, by connection id. */
    public static final ConcurrentHashMap<Long, SessionTask> pendingMap = new ConcurrentHashMap<>();

    /** Requests waiting for transport credit, by accessory id; guarded by queueLock. */
    public static final Map<Long, SessionQueue> sessionQueues = new HashMap<>();

    public static final Object lock = new Object();
    public static final Object queueLock = new Object();

    public static final Handler handler;

    static {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** The code the last failed request reports to its listener. */
    public int statusCode;

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public static ServiceConnectionRecord findRecord(long connectionId) {
        return connectionRecords.get(connectionId);
    }

    public static void removeListener(long connectionId) {
        connectionListeners.remove(connectionId);
    }

    /** Drops the record of the connection, its waiting request and its session channels. */
    public static void releaseSession(long connectionId) {
        pendingMap.remove(connectionId);
        ServiceConnectionRecord record = connectionRecords.remove(connectionId);
        if (record == null) {
            return;
        }
        record.isConnected = false;
        if (record.sessionMap != null) {
            for (SessionChannel channel : record.sessionMap.values()) {
                channel.close();
            }
            record.sessionMap.clear();
        }
        DatatransLog.debugWithTag(TAG, "released the sessions of connection " + connectionId);
    }

    public void releaseSessions(long accessoryId, long connectionId) {
        DatatransLog.debugWithTag(TAG, "releaseSessions accessory " + accessoryId + ", connection " + connectionId);
        synchronized (lock) {
            releaseSession(connectionId);
        }
    }

    /** Drops the initiator's requests that still wait for credit on the accessory. */
    public static void cleanupRequest(int initiatorId, long accessoryId) {
        synchronized (queueLock) {
            SessionQueue queue = sessionQueues.get(accessoryId);
            if (queue == null) {
                return;
            }
            Iterator<PendingRequest> it = queue.pendingRequests.iterator();
            while (it.hasNext()) {
                if (it.next().task.initiatorId == initiatorId) {
                    it.remove();
                }
            }
        }
    }

    /** Hands the frame to the transport; false when it was not queued (no session, no credit). */
    public static boolean sendConnectMessage(long accessoryId, Frame frame) {
        return TransportSender.getInstance().send(accessoryId, frame) == SendResult.SendStatus.SEND_SUCCESS;
    }

    /** Keeps the request until the accessory's default session has space again. */
    public static void scheduleRetry(long accessoryId, Frame frame, SessionTask task) {
        synchronized (queueLock) {
            SessionQueue queue = sessionQueues.get(accessoryId);
            if (queue == null) {
                queue = new SessionQueue();
                sessionQueues.put(accessoryId, queue);
            }
            queue.pendingRequests.add(new PendingRequest(frame, task));
        }
        DatatransLog.debugWithTag(TAG, "request of " + task.initiatorId + " waits for space on " + accessoryId);
    }

    /** The service name an accessory's agent runs under for this service id. */
    public static String buildServiceKey(int serviceId) {
        return String.valueOf(serviceId);
    }

    /** Closes every connection of the accessory and tells their listeners. */
    public static void resetAgent(long accessoryId) {
        DatatransLog.warnWithTag(TAG, "resetAgent " + accessoryId);
        synchronized (lock) {
            for (Map.Entry<Long, ServiceConnectionRecord> entry : connectionRecords.entrySet()) {
                if (entry.getValue().accessoryId != accessoryId) {
                    continue;
                }
                long connectionId = entry.getKey();
                releaseSession(connectionId);
                TransferEventListener listener = connectionListeners.remove(connectionId);
                if (listener != null) {
                    listener.onEvent(0, accessoryId, String.valueOf(connectionId));
                }
            }
        }
        synchronized (queueLock) {
            sessionQueues.remove(accessoryId);
        }
    }

    public SendResult.SendStatus sendFrame(long accessoryId, SessionChannel session, Frame frame) {
        if (session == null || session.isClosed()) {
            return SendResult.SendStatus.SEND_ERROR_INVALID_PARAMS;
        }
        return TransportSender.getInstance().send(accessoryId, frame);
    }

    public SendResult.SendStatus send(long accessoryId, SessionChannel session, Frame frame) {
        return sendFrame(accessoryId, session, frame);
    }

    /**
     * Answers a service connection request with a rejection: type, initiator (2 bytes), service
     * (2 bytes), reason, whether the agent connection closes, then the channel ids (2 bytes each).
     */
    public boolean sendRejectResponse(long accessoryId, String serviceName, int initiatorId, int serviceId,
                                      int reason, boolean close, List<Long> channels) {
        Frame frame = Frame.create(7 + 1 + 2 * channels.size(), accessoryId, DEFAULT_SESSION_ID);
        PacketWriter writer = new PacketWriter(frame);
        try {
            writer.writeByte((byte) MSG_REJECT);
            writer.writeInt(initiatorId, 2);
            writer.writeInt(serviceId, 2);
            writer.writeByte((byte) reason);
            writer.writeByte((byte) (close ? 1 : 0));
            writer.writeByte((byte) channels.size());
            for (Long channel : channels) {
                writer.writeInt(channel, 2);
            }
        } catch (MessageParseException e) {
            DatatransLog.errorWithThrowable(TAG, "compose reject for " + serviceName + " failed", e);
            return false;
        }
        boolean sent = sendConnectMessage(accessoryId, frame);
        DatatransLog.debugWithTag(TAG, "reject (" + initiatorId + ", " + serviceId + ") reason " + reason + " sent: " + sent);
        return sent;
    }

    /** A service connection request (MSG_REQUEST) or its acceptance (MSG_ACCEPT). */
    public static Frame composeConnectMessage(long accessoryId, boolean accept, int initiatorId, int serviceId,
                                              List<Long> channels) throws MessageParseException {
        Frame frame = Frame.create(6 + 2 * channels.size(), accessoryId, DEFAULT_SESSION_ID);
        PacketWriter writer = new PacketWriter(frame);
        writer.writeByte((byte) (accept ? MSG_ACCEPT : MSG_REQUEST));
        writer.writeInt(initiatorId, 2);
        writer.writeInt(serviceId, 2);
        writer.writeByte((byte) channels.size());
        for (Long channel : channels) {
            writer.writeInt(channel, 2);
        }
        return frame;
    }

    /** The sync message of the services registered here (MSG_SYNC). */
    public static Frame composeSync(long accessoryId, List<FrameworkServiceDescription> services)
            throws MessageParseException {
        int size = 2;
        for (FrameworkServiceDescription service : services) {
            size += 6 + 2 * service.getChannels().size() + utf8(service.getProfileId()).length + utf8(service.getAppName()).length;
        }
        Frame frame = Frame.create(size, accessoryId, DEFAULT_SESSION_ID);
        PacketWriter writer = new PacketWriter(frame);
        writer.writeByte((byte) MSG_SYNC);
        writer.writeByte((byte) services.size());
        for (FrameworkServiceDescription service : services) {
            writer.writeInt(service.getAgentId(), 2);
            writer.writeByte((byte) service.getRole());
            writer.writeByte((byte) service.getChannels().size());
            for (ChannelDescription channel : service.getChannels()) {
                writer.writeInt(channel.getChannelId(), 2);
            }
            for (String text : new String[]{service.getProfileId(), service.getAppName()}) {
                writer.writeByte((byte) utf8(text).length);
                writer.writeBytes(utf8(text), utf8(text).length);
            }
        }
        return frame;
    }

    private static byte[] utf8(String text) {
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return bytes.length > 255 ? java.util.Arrays.copyOf(bytes, 255) : bytes;
    }

    /**
     * A message of the default session: a request goes to the service it names, an answer ends
     * the matching waiting request (a rejection tells its listener the reason, an acceptance
     * reports the connection's channels), and a sync keeps the sender's services as the
     * accessory's (SaveRemoteServiceTask).
     */
    public void handleMessage(MessageItem item) throws MessageParseException {
        if (item == null || item.mMessage == null) {
            return;
        }
        FrameReader reader = new FrameReader(item.mMessage);
        int type = reader.readInt("type");
        if (type == MSG_SYNC) {
            handleSync(item.mAccessoryId, reader);
            return;
        }
        if (type != MSG_REJECT && type != MSG_REQUEST && type != MSG_ACCEPT) {
            DatatransLog.warnWithTag(TAG, "unknown default session message " + type);
            return;
        }
        int initiatorId = reader.readInt(2, "initiatorId");
        int serviceId = reader.readInt(2, "serviceId");
        int reason = type == MSG_REJECT ? reader.readInt("reason") : 0;
        if (type == MSG_REJECT) {
            reader.skipField("close");
        }
        Map<Long, Endpoint> channels = new LinkedHashMap<>();
        int count = reader.readInt("channels");
        for (int i = 0; i < count; i++) {
            channels.put((long) reader.readInt(2, "channelId"), new Endpoint());
        }
        if (type == MSG_REQUEST) {
            requestedSessions.put(item.mAccessoryId + "/" + initiatorId + "/" + serviceId, new ArrayList<>(channels.keySet()));
            if (!FrameworkConnection.onConnectionRequest(item.mAccessoryId, initiatorId, serviceId)) {
                sendRejectResponse(item.mAccessoryId, String.valueOf(serviceId), initiatorId, serviceId, 3, true,
                        new ArrayList<>(channels.keySet()));
            }
            return;
        }
        for (Map.Entry<Long, SessionTask> entry : pendingMap.entrySet()) {
            SessionTask task = entry.getValue();
            if (task.sessionKey != item.mAccessoryId || task.initiatorId != initiatorId || task.serviceId != serviceId) {
                continue;
            }
            long connectionId = entry.getKey();
            handler.removeCallbacks(task);
            task.finished = true;
            pendingMap.remove(connectionId);
            if (type == MSG_ACCEPT) {
                TransferEventListener listener = connectionListeners.get(connectionId);
                if (listener != null) {
                    listener.onReport(String.valueOf(initiatorId), channels, String.valueOf(serviceId), task.sessionKey);
                }
                continue;
            }
            // The listener finds the connection's record by its agents, so it hears the rejection before the record goes.
            TransferEventListener listener = connectionListeners.remove(connectionId);
            if (listener != null) {
                listener.onFailure(task.sessionKey, reason, String.valueOf(initiatorId), String.valueOf(serviceId));
            }
            releaseSession(connectionId);
        }
    }

    /** One sync at a time: the remote service store keeps its devices in a cache that is not thread-safe. */
    private static synchronized void handleSync(long accessoryId, FrameReader reader) throws MessageParseException {
        AccessoryInfo accessory = AccessoryController.getAccessoryInfo(accessoryId);
        if (accessory == null) {
            return;
        }
        ArrayList<FrameworkServiceDescription> services = new ArrayList<>();
        int count = reader.readInt("services");
        for (int i = 0; i < count; i++) {
            int agentId = reader.readInt(2, "agentId");
            int role = reader.readInt("role");
            List<ChannelDescription> channels = new ArrayList<>();
            int channelCount = reader.readInt("channels");
            for (int c = 0; c < channelCount; c++) {
                channels.add(new ChannelDescription(reader.readInt(2, "channelId"), 0, 0, 0));
            }
            String profileId = reader.readString(reader.readInt("profileId"), "profileId");
            String appName = reader.readString(reader.readInt("appName"), "appName");
            services.add(new FrameworkServiceDescription(appName, "", channels, 0, agentId, profileId, "1", role,
                    0, 1, 0, 0, 1, 1, "", 1, 0L, ServiceType.DYNAMIC, true, 0));
        }
        new SaveRemoteServiceTask(services, AccessoryManager.getInstance().serviceRepo, accessory, 1).run();
        for (FrameworkServiceDescription service : services) {
            // The task keeps the device id the services were stored under in their timestamp.
            if (service.timestamp > 0) {
                AccessoryManager.getInstance().serviceRepo.descriptionCache.getRemoteDeviceIds()
                        .put(accessoryId, (int) service.timestamp);
                break;
            }
        }
        FrameworkConnection.answerFindService(accessoryId);
    }

    /** A timed step of a service connection; state tells which (1 request, 2 reject, 3 closure timeout). */
    public abstract static class SessionTask implements Runnable {
        public final int state;
        public long connectionId;
        public long sessionKey;
        public int queueKey;
        public int initiatorId;
        public int serviceId;
        public int timeoutSeconds;
        public Frame frame;
        public int status;
        public boolean finished;
        public boolean waitingForResponse;

        protected SessionTask(int state) {
            this.state = state;
        }
    }

    public static final class SessionQueue {
        public final LinkedList<PendingRequest> pendingRequests = new LinkedList<>();
    }

    public static final class PendingRequest {
        public final Frame frame;
        public final SessionTask task;

        public PendingRequest(Frame frame, SessionTask task) {
            this.frame = frame;
            this.task = task;
        }
    }
}
