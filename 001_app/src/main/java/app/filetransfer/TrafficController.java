/*
 * Runs flow control for each accessory channel, with sender and receiver states held in two static
 * maps under keys from buildKey. On the receiving side, reportReceived counts arriving bytes and,
 * depending on the strategy, passes a WindowMessage to a WindowListener. On the sending side, that
 * message goes to receiveRequest, which drains the sender's pool, wakes a blocked sender and
 * adjusts a delay time. checkSendWindow adds each outgoing length to the pool and blocks once the
 * pool passes the max window, and calculatePackageLength caps packet size. initSender or
 * initReceiver must run first, because without a stored state every other path does nothing.
 * cleanupCache removes an entry and wakes a waiting sender.
 */
package app.filetransfer;

import androidx.annotation.Nullable;

import app.accessory.AccessoryInfo;
import transport2.ReceiveBuffer;
import app.devicename.ConnectionManager;
import app.devicename.ServiceConnectionRecord;
import app.devicename.SessionChannel;

import com.heytap.accessory.bean.TrafficReport;
import com.oplus.pantaconnect.datatrans.connsync.FlowControlConfig;

import datatrans.logging.DatatransLog;
import datatrans.transport.AccessoryController;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class TrafficController {
    /**
     * Holds receiver entries keyed by buildKey with role 1; created lazily by whichever
     * synchronized method touches it first.
     */
    public static HashMap receiverStates;
    /**
     * Holds sender entries keyed by buildKey with role 0; created lazily like receiverStates.
     */
    public static HashMap senderStates;
    /**
     * Must be set before initReceiver, which otherwise skips setup, so no receiver state exists
     * for that channel.
     */
    public static FlowControlConfig flowControlConfig;
    /**
     * Used-percent limit, read as element 0, above which percent control switches to addition
     * control.
     */
    public static final float[] percentThreshold = new float[]{40.0F};
    /**
     * Gates only some debug and warn log lines, not the flow-control decisions themselves.
     */
    public static boolean debugLog = true;

    /**
     * Returns null when no sender was registered for the pair; role 0 keeps sender keys apart from
     * receiver keys for the same accessory and channel.
     */
    @Nullable
    public static synchronized SenderState getSender(int channelId, long accessoryId) {
        if (senderStates == null) {
            senderStates = new HashMap();
        }

        int role = 0;
        String key = buildKey(channelId, accessoryId, role);
        return (SenderState) senderStates.get(key);
    }

    /**
     * Returns null when initReceiver never stored a state for the pair, including every case where
     * it returned early.
     */
    @Nullable
    public static synchronized ReceiverState getReceiver(int channelId, long accessoryId) {
        if (receiverStates == null) {
            receiverStates = new HashMap();
        }

        int role = 1;
        String key = buildKey(channelId, accessoryId, role);
        return (ReceiverState) receiverStates.get(key);
    }

    /**
     * For accessory 7, channel 3 and role 1 the key is "7;3;1"; the role part lets a sender and a
     * receiver entry for one channel coexist.
     */
    public static String buildKey(int channelId, long accessoryId, int role) {
        return accessoryId + ";" + channelId + ";" + role;
    }

    /**
     * Replaces any earlier sender entry for the same accessory and channel.
     */
    public static synchronized void initSender(long accessoryId, int channelId, int transId, long maxWindowSize, int tcEnable) {
        SenderState state = new SenderState(accessoryId, channelId, transId, maxWindowSize, tcEnable);
        if (senderStates == null) {
            senderStates = new HashMap();
        }

        int role = 0;
        String key = buildKey(channelId, accessoryId, role);
        senderStates.put(key, state);
    }

    public static synchronized void initReceiver(int channelId, int transId, long accessoryId, String connectionIdStr) {
        // A connection id that fails to parse is logged and left as 0, and setup goes on with that
        // id.
        long connectionId = 0L;
        try {
            connectionId = Long.parseLong(connectionIdStr);
        } catch (NumberFormatException e) {
            DatatransLog.warnThrowable("TrafficController - TCTrack", e);
        }
        // Each early return below stores no receiver state, so reportReceived later ignores this
        // channel.
        FlowControlConfig config = flowControlConfig;
        if (config == null) {
            DatatransLog.verboseWithTag("TrafficController - TCTrack", "[init Receiver] tc not config, ignore tc.");
            return;
        }

        // Transport type comes from the accessory's info, so an unknown accessory id also ends
        // setup here.
        AccessoryInfo accessoryInfo = AccessoryController.getAccessoryInfo(accessoryId);
        if (accessoryInfo == null) {
            DatatransLog.errorWithTag("TrafficController - TCTrack", "accessory" + accessoryId + " not found, ignore tc");
            return;
        }

        int transportType = accessoryInfo.getTransportType();
        if (!config.isTransportTypeEnable(transportType)) {
            DatatransLog.verboseWithTag("TrafficController - TCTrack", "[tc banned] transportType: " + transportType);
            return;
        }

        // The channel type checked here is always 0.
        int channelType = 0;
        if (!config.isChannelTypeEnable(channelType)) {
            DatatransLog.verboseWithTag("TrafficController - TCTrack", "[tc banned] channelType: " + channelType);
            return;
        }

        AccessoryController.getInstance();
        long sessionChannelId = channelId;
        long maxWindowSize = config.getMaxWindowSize();
        ConnectionManager.getInstance();
        // apply the configured window size to the local receive queue of this session
        ServiceConnectionRecord record = ConnectionManager.connectionRecords.get(connectionId);
        // A missing record, session map, session or queue is only logged; the receiver state is
        // still created below.
        if (record != null) {
            Map<Long, SessionChannel> sessionMap = record.sessionMap;
            if (sessionMap != null) {
                SessionChannel session = sessionMap.get(sessionChannelId);
                if (session == null) {
                    DatatransLog.warnWithTag("b", "setMaxWindowSize failed, session not found for channelId(" + connectionId + ") channelId(" + sessionChannelId + ")");
                } else {
                    ReceiveBuffer queue = session.queue;
                    if (queue == null) {
                        DatatransLog.warnWithTag("b", "setMaxWindowSize failed, queue not found for channelId(" + connectionId + ") channelId(" + sessionChannelId + ")");
                    } else {
                        DatatransLog.debugWithTag("b - TCTrack", "set local maxWindowSize:" + maxWindowSize);
                        queue.maxWindowSize = maxWindowSize;
                    }
                }
            } else {
                DatatransLog.warnWithTag("b", "setMaxWindowSize failed, ConnectRecord or sessionMap is null for id(" + connectionId + ")");
            }
        } else {
            DatatransLog.warnWithTag("b", "setMaxWindowSize failed, ConnectRecord or sessionMap is null for id(" + connectionId + ")");
        }

        // Enable, strategy and max window come from the same config whose window size was just
        // applied to the queue.
        ReceiverState state = new ReceiverState(accessoryId, channelId, transId, config);
        if (receiverStates == null) {
            receiverStates = new HashMap();
        }

        int role = 1;
        String key = buildKey(channelId, accessoryId, role);
        receiverStates.put(key, state);
        StringBuilder builder = new StringBuilder("[init Receiver], ");
        builder.append("enable:").append(config.isEnable());
        builder.append("; maxWindowSize:").append(config.getMaxWindowSize());
        builder.append("; sleepTime:").append(config.getHandleMsgTime());
        builder.append("; sReceiverStrategy:").append(config.getStrategy());
        builder.append("; connectionId: ").append(connectionId);
        builder.append("; channelId: ").append(channelId);
        builder.append("; accId: ").append(accessoryId);
        builder.append("; transId: ").append(transId);
        DatatransLog.verboseWithTag("TrafficController - TCTrack", builder.toString());
    }

    /**
     * Called per received chunk with its length, and does nothing without a receiver state. It
     * locks the state itself rather than the class, so reports for different channels do not block
     * each other. The listener is called while that lock is held.
     */
    public static void reportReceived(long accessoryId, int channelId, TrafficReport report, long length, WindowListener listener) {
        ReceiverState state = getReceiver(channelId, accessoryId);
        if (state == null) {
            return;
        }

        synchronized (state) {
            // strategy: -1 disabled, 0 auto, 1 percent control, 2 addition control
            if (!state.enabled || state.currentStrategy == -1) {
                return;
            }

            WindowMessage message;
            // Auto strategy resolves once: a max window under 100000, for example 80000, picks
            // addition control (2); otherwise it picks percent control (1).
            if (state.currentStrategy == 0) {
                if (report.getMaxWindowSize() < 100000L) {
                    state.currentStrategy = 2;
                } else {
                    state.currentStrategy = 1;
                }
                DatatransLog.verboseWithTag("Receiver - TCTrack", "autoStrategy convert to:" + state.currentStrategy);
            }

            // Counted under every strategy, including percent control. After a switch to addition
            // control, only the part that the switch's message did not report carries over.
            state.receivedData = state.receivedData + length;
            if (state.currentStrategy == 2) {
                String log = "[report] strategy: " + state.currentStrategy + "; receivedData: " + state.receivedData + ", transId: " + state.transId + "; accId&channelId: " + state.accId + "," + state.channelId + "; maxWindowSize: " + report.getMaxWindowSize() + "; percent:" + report.getUsedPercentString(2);
                if (debugLog) {
                    DatatransLog.debugWithTag("Receiver - TCTrack", log);
                }
                // Sends once the count reaches 30% of the reported window. With a max of 200000
                // the threshold is 60000, so a count of 65000 is sent in full and then reset to 0.
                if (state.receivedData >= report.getMaxWindowSize() * 30L / 100L) {
                    long currentAccId = state.accId;
                    int currentChannelId = state.channelId;
                    int currentTransId = state.transId;
                    long currentReceivedData = state.receivedData;
                    message = new WindowMessage(currentChannelId, currentTransId, currentAccId, currentReceivedData);
                    DatatransLog.verboseWithTag("Receiver - TCTrack", "[send addition tcRequest]  " + ", transId: " + state.transId + ", accId&channelId: " + state.accId + "," + state.channelId + "length:" + state.receivedData);
                    listener.onMessage(message);
                    // Reset only after the listener returns, so counting for the next threshold
                    // starts from zero.
                    state.receivedData = 0L;
                }
            } else {
                // Percent control sends nothing until the used percent passes the threshold, then
                // switches to addition control for good and sends one message.
                if (report.getUsedPercent() > percentThreshold[0]) {
                    state.currentStrategy = 2;
                    DatatransLog.verboseWithTag("Receiver - TCTrack", "user percent over " + percentThreshold[0] + "%, transId: " + state.transId + ", accId&channelId: " + state.accId + "," + state.channelId + " convert the strategy to addition control");
                    // The message reports at most one full window: with 150000 counted and a max
                    // of 100000 it sends 100000 and keeps 50000 for the next addition-control
                    // report.
                    long realReceived = Math.min(state.receivedData, report.getMaxWindowSize());
                    long currentAccId = state.accId;
                    int currentChannelId = state.channelId;
                    int currentTransId = state.transId;
                    message = new WindowMessage(currentChannelId, currentTransId, currentAccId, realReceived);
                    DatatransLog.verboseWithTag("Receiver - TCTrack", "[send addition tcRequest]  " + ", transId: " + state.transId + ", accId&channelId: " + state.accId + "," + state.channelId + "; length:" + realReceived);
                    listener.onMessage(message);
                    state.receivedData = state.receivedData - realReceived;
                }
            }
        }
    }

    /**
     * Handles a window message on the sending side. The accessory id is read from
     * message.timestamp and the channel from message.kind. Any accepted message sets the sender's
     * flag to 2, which is what makes checkSendWindow start counting.
     */
    public static void receiveRequest(WindowMessage message) {
        long accessoryId = message.timestamp;
        int channelId = message.kind;
        SenderState state = getSender(channelId, accessoryId);
        if (state == null) {
            DatatransLog.warnWithTag("TrafficController - TCTrack", "[receive tc request] tc controller not found, ignore tc request");
            return;
        }

        // A flag of -1, like a disabled state, drops the message without touching the pool or the
        // delay.
        if (!state.enabled || state.flag == -1) {
            DatatransLog.debugWithTag("Sender - TCTrack", "[receive tc request] ignore. tcEnable: " + state.enabled + ", flag: " + state.flag);
            return;
        }

        if (state.flag != 2) {
            DatatransLog.debugWithTag("Sender - TCTrack", "[receive tc request] convert flag from " + state.flag + " to 2");
            state.flag = 2;
        }

        // A non-positive max window returns here after the flag has already been set to 2, and
        // changes neither the pool nor the delay.
        long totalSize = state.maxWindowSize;
        if (totalSize <= 0L) {
            StringBuilder builder = new StringBuilder();
            builder.append("[receive tc request] mMaxWindowSize(").append(state.maxWindowSize).append(") not set. ");
            builder.append("ignore tc request.").append(", transId: ").append(state.transId).append("; accId&channelId: ").append(state.accId).append(",").append(state.channelId);
            DatatransLog.infoWithTag("Sender - TCTrack", builder.toString());
            return;
        }

        // The report is built from the max window and the max minus the message's windowSize; its
        // used size is then compared with the previous report's to find the tendency.
        TrafficReport report = new TrafficReport(totalSize, totalSize - message.windowSize);
        // The first request compares against a seed report built from the max window and zero.
        if (state.lastReport == null) {
            state.lastReport = new TrafficReport(state.maxWindowSize, 0L);
        }
        long lastUsedSize = state.lastReport.getUsedSize();
        long usedSize = report.getUsedSize();
        int delayTime = state.lastReport.getDelayTime();

        StringBuilder builder = new StringBuilder();
        builder.append("[receive tc request], currPool: ").append(String.valueOf(state.pool)).append(", max: ").append(String.valueOf(report.getMaxWindowSize())).append(", tcSize: ").append(String.valueOf(message.windowSize)).append(", transId: ").append(state.transId).append("; accId&channelId: ").append(state.accId).append(", ").append(state.channelId).append("; ");
        DatatransLog.verboseWithTag("Sender - TCTrack", builder.toString());
        // Uses the same monitor that checkSendWindow waits on. That wait releases the monitor, so
        // this block can run while the sender is blocked, and notify wakes it.
        synchronized (state.lock) {
            try {
                if (state.lock.locked) {
                    state.lock.notify();
                }
            } catch (Exception e) {
                DatatransLog.warnWithTag("Sender - TCTrack", e.toString());
            }
            // Shrinks the pool by the report's left window size, floored at zero so a large credit
            // never leaves it negative.
            state.pool = Math.max(0L, state.pool - report.getLeftWindowSize());
            builder = new StringBuilder();
            builder.append("put sender pool,").append(" accId&channelId: ").append(state.accId).append(", ").append(state.channelId).append(", transId: ").append(state.transId).append(", newPool: ").append(String.valueOf(state.pool));
            DatatransLog.debugWithTag("Sender - TCTrack", builder.toString());

            long usedChange = usedSize - lastUsedSize;
            if (usedChange > 0L) {
                report.setTendency(TrafficReport.Tendency.INCREASING);
            } else if (usedChange == 0L) {
                report.setTendency(TrafficReport.Tendency.STABLE);
            } else {
                report.setTendency(TrafficReport.Tendency.DECREASING);
            }

            // The delay adapts to the tendency. Starting from 30, a decrease gives 20, an increase
            // right after an increase gives 50, any other increase gives 40, and stable keeps 30.
            if (report.getTendency() != TrafficReport.Tendency.STABLE) {
                if (report.getTendency() == TrafficReport.Tendency.DECREASING) {
                    delayTime = delayTime - 10;
                } else {
                    if (state.lastReport.getTendency() == TrafficReport.Tendency.INCREASING) {
                        delayTime = delayTime + 20;
                    } else {
                        delayTime = delayTime + 10;
                    }
                }
            }

            // Clamped at 0 so that repeated decreases stop at zero.
            if (delayTime < 0) {
                delayTime = 0;
            }

            report.setDelayTime(delayTime);
            state.lastReport = report;
        }
    }

    /**
     * Called before sending dataLength bytes; counts only when flow control is enabled and the
     * flag is 2, which receiveRequest sets. May block the calling thread for up to 60 seconds.
     */
    public static void checkSendWindow(int channelId, long accessoryId, int dataLength) {
        SenderState state = getSender(channelId, accessoryId);
        if (state == null) {
            if (debugLog) {
                DatatransLog.debugWithTag("TrafficController - TCTrack", "[send data, ignore tc] tc controller not found, ignore tc check");
            }
        } else {
            // flag 2: addition control is active for this sender
            if (!state.enabled || state.flag != 2) {
                return;
            }

            if (state.maxWindowSize <= 0L) {
                StringBuilder builder = new StringBuilder();
                builder.append("[send data, ignore tc] maxWindowSize is illegal:");
                builder.append(state.maxWindowSize).append(", ignore tc check");
                if (debugLog) {
                    DatatransLog.debugWithTag("Sender - TCTrack", builder.toString());
                }
            } else {
                synchronized (state.lock) {
                    // The pool grows with every counted chunk and shrinks only in receiveRequest.
                    state.pool += (long) dataLength;
                    StringBuilder builder = new StringBuilder();
                    builder.append("[send data (tc)], pool: ").append(state.pool).append(", mMaxWindowSize: ").append(state.maxWindowSize).append(", percent:").append(String.format(Locale.CHINA, "%.2f", Float.valueOf((float) state.pool / (float) state.maxWindowSize * 100.0F))).append("% single msg length:").append(dataLength).append(", transId: ").append(state.transId).append("; accId&channelId: ").append(state.accId).append(", ").append(state.channelId);
                    if (debugLog) {
                        DatatransLog.debugWithTag("Sender - TCTrack", builder.toString());
                    }
                    // With a max of 100000 and a pool of 100500 the sender waits. The counted data
                    // stays in the pool, and the wait ends on notify or after 60 seconds without
                    // the pool being checked again.
                    if (state.pool > state.maxWindowSize) {
                        builder = new StringBuilder();
                        builder.append("[send data][tc locker], pool is full, lock sender, ");
                        builder.append("transId: ").append(state.transId).append("; accId&channelId: ");
                        builder.append(state.accId).append(", ").append(state.channelId);
                        if (debugLog) {
                            DatatransLog.warnWithTag("Sender - TCTrack", builder.toString());
                        }

                        try {
                            // The locked flag tells receiveRequest and cleanupCache that a notify
                            // is needed; finally clears it whether the wait ended by notify,
                            // timeout or interrupt.
                            state.lock.locked = true;
                            state.lock.wait(60000L);
                        } catch (InterruptedException e) {
                            DatatransLog.warnThrowable("Sender - TCTrack", e);
                        } finally {
                            state.lock.locked = false;
                            builder = new StringBuilder();
                            builder.append("[tc locker], release sender, ");
                            builder.append("transId: ").append(state.transId).append("; accId&channelId: ");
                            builder.append(state.accId).append(", ").append(state.channelId);
                            if (debugLog) {
                                DatatransLog.verboseWithTag("Sender - TCTrack", builder.toString());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Caps a proposed body length at the sender's max window: with 4096 proposed and a max of 1024
     * it returns 1024. The cast stays in range because the result never exceeds sendBodyLength.
     */
    public static int calculatePackageLength(int channelId, long accessoryId, int sendBodyLength) {
        SenderState state = getSender(channelId, accessoryId);
        if (state == null) {
            StringBuilder builder = new StringBuilder();
            builder.append("calculatePackageLength, tc controller not found, use suggestion:").append(sendBodyLength);
            DatatransLog.verboseWithTag("TrafficController - TCTrack", builder.toString());
            return sendBodyLength;
        } else if (state.enabled && state.flag != -1) {
            long maxWindow = state.maxWindowSize;
            if (maxWindow <= 0L) {
                StringBuilder builder = new StringBuilder();
                builder.append("calculatePackageLength exception, mMaxWindowSize: ").append(maxWindow).append(", key: ").append(state.accId).append(", ").append(state.channelId).append(", suggestPackageLength: ").append(sendBodyLength);
                DatatransLog.warnWithTag("Sender - TCTrack", builder.toString());
                return sendBodyLength;
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append("calculatePackageLength, suggestPackageLength:").append(sendBodyLength).append(", mMaxWindowSize:").append(maxWindow);
                DatatransLog.debugWithTag("Sender - TCTrack", builder.toString());
                return (int) Math.min((long) sendBodyLength, maxWindow);
            }
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("calculatePackageLength, tc disable, use suggestion:").append(sendBodyLength);
            DatatransLog.debugWithTag("Sender - TCTrack", builder.toString());
            return sendBodyLength;
        }
    }

    /**
     * Role 0 removes a sender entry and role 1 a receiver entry; any other role is only logged.
     */
    public static synchronized void cleanupCache(int channelId, long accessoryId, int role) {
        StringBuilder builder;
        if (role == 0) {
            SenderState state = null;
            if (senderStates != null) {
                String key = buildKey(channelId, accessoryId, role);
                state = (SenderState) senderStates.remove(key);
            }

            if (state != null) {
                builder = new StringBuilder();
                builder.append("[cleanup tc cache], ").append("transId: ").append(state.transId).append("; accId&channelId: ").append(state.accId).append(", ").append(state.channelId);
                DatatransLog.debugWithTag("Sender - TCTrack", builder.toString());
                // Wakes a sender blocked in checkSendWindow so it does not sit out the full 60
                // seconds on a state that has been removed.
                synchronized (state.lock) {
                    if (state.lock.locked) {
                        state.lock.notify();
                    }
                }
            }
        } else {
            ReceiverState state = null;
            if (role == 1) {
                if (receiverStates != null) {
                    String key = buildKey(channelId, accessoryId, role);
                    state = (ReceiverState) receiverStates.remove(key);
                }

                if (state != null) {
                    builder = new StringBuilder();
                    builder.append("[cleanup tc cache]; ").append("transId: ").append(state.transId).append("; accId&channelId: ").append(state.accId).append(", ").append(state.channelId);
                    DatatransLog.debugWithTag("Receiver - TCTrack", builder.toString());
                }
            } else {
                DatatransLog.warnWithTag("TrafficController - TCTrack", "cleanup tc cache, but unexpected role found(0 or 1 are allowed): " + role);
            }
        }
    }
}
