/*
 * Decides the reason a device answers a wakeup and reports the devices that compete.
 * computePriority runs one DeviceScoreRecord through a fixed order of checks and returns the
 * reason code of the first that fires, or -1. Instances gather records in deviceNodes through
 * addNode, which keeps one record per device id. reportState turns that set into type and state
 * flags and writes them to the static DevStateParser.multiCyraraSessEvent. packValues packs two
 * 16-bit values into one int.
 */
package com.oplus.peldato.breenoservice;

import android.util.Pair;

import com.oplus.pantaconnect.breenoservice.CyraraLogger;

import cyrara.session.DevState;
import cyrara.session.DevStateParser;
import cyrara.session.MultiCyraraSessionEvent;
import cyrara.session.ResultInfo;
import encoding.ParsingUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class WakeupPolicy
{
    /**
     * Every exit of computePriority goes through here, so the log shows both the code and the rule
     * that chose it.
     */
    public static void logReturn(int returnCode, final String decisionReason)
    {
        String tag = "OplusCyraraWakeupPolicy";
        CyraraLogger.logDebug(tag, "return: " + returnCode + " (" + decisionReason + ")");
    }


    public static Pair<Boolean, Integer> packValues(int local_value, int target_value)
    {
        // Both inputs must fit in 16 bits. Local goes in the low half and target in the high half:
        // local 5 and target 2 give 5 | 131072 = 131077. A target of 32768 or more sets bit 31, so
        // the packed int is negative. The Boolean is always FALSE.
        if (local_value < 0 || local_value > 65535 || target_value < 0 || target_value > 65535) {
            throw new IllegalArgumentException("Values must be in range 0..65535".toString());
        }

        return new Pair<>(Boolean.FALSE, local_value | (target_value << 16));
    }

    // Maps the first matching rule to a wakeup reason code, -1 if none applies
    public static int computePriority(final DeviceScoreRecord node)
    {
        if (node == null) {
            logReturn(-1, "null device");
            return -1;
        }

        // The value is kept for the final fallback, which fires only for phone and pad records.
        final int node_priority = node.getNodePriority();
        if (node_priority == 2) {
            logReturn(10011, "highest priority");
            return 10011;
        } else if (node_priority == 3) {
            logReturn(10012, "lowest priority");
            return 10012;
        }

        // Checked before devicePriority, so a penalised record gets 10014 even when devicePriority
        // is not 1.
        final int screen_penalty = node.getScreenPenalty();
        if (screen_penalty == -1) {
            logReturn(10014, "screen down");
            return 10014;
        }

        if (node.devicePriority != 1) {
            logReturn(-1, "non-normal priority");
            return -1;
        }

        // A loud enough voice beats any focus state; the MIN_VALUE for an unknown wakeup type just
        // falls through.
        final int voice_exceed_priority = node.getVoiceExceedPriority();
        if (voice_exceed_priority == 3000) {
            logReturn(10013, "voice exceed baseline");
            return 10013;
        }

        final int on_focus_state_priority = node.getFocusStatePriority();
        // A score of 0, or any value without a case, falls through to the voice strength rule.
        switch (on_focus_state_priority) {
            case 500:
                logReturn(10043, "tablet screen off busy");
                return 10043;
            case 550:
                logReturn(10042, "tablet screen on");
                return 10042;
            case 600:
                logReturn(10041, "tablet gaze");
                return 10041;
            case 650:
                logReturn(10033, "phone screen off busy");
                return 10033;
            case 700:
                logReturn(10032, "phone screen on");
                return 10032;
            case 750:
                logReturn(10031, "phone gaze");
                return 10031;
            case 800:
                logReturn(10023, "carkit wakeup");
                return 10023;
            case 900:
                logReturn(10022, "earbuds wakeup");
                return 10022;
            case 1000:
                logReturn(10021, "watch wakeup");
                return 10021;
        }

        // Any positive strength gives 10050, so a phone or pad reaches 10060 only when its chosen
        // strength is 0 or below.
        final int on_normal_state_voice_priority = node.getNormalStateVoicePriority();
        if (on_normal_state_voice_priority > 0) {
            logReturn(10050, "normal state voice");
            return 10050;
        }

        if (node_priority > 0) {
            logReturn(10060, "positive priority");
            return 10060;
        }

        logReturn(-1, "no matching condition");
        return -1;
    }

    /**
     * Deduplicated by equals and hashCode; addNode also keeps one record per deviceId.
     */
    public final HashSet<DeviceScoreRecord> deviceNodes = new HashSet<>();
    public DeviceScoreRecord currentDevice;
    public long lastUpdateTime = 0L;
    public short voiceThreshold = 0;

    public final boolean addNode(final DeviceScoreRecord deviceNode)
    {
        // Any other node with the same device id is replaced by the new one
        if (deviceNodes.contains(deviceNode)) {
            CyraraLogger.logDebug("OplusCyraraWakeupPolicy", "node " + ParsingUtils.maskLeadingHalf(deviceNode.deviceId) + " already exist");
            return false;
        }

        // Removal goes through the iterator, so the loop avoids ConcurrentModificationException.
        // Each stored deviceId must be non-null, because equals is called on it.
        for (final Iterator<DeviceScoreRecord> iterator = deviceNodes.iterator(); iterator.hasNext();) {
            if (iterator.next().deviceId.equals(deviceNode.deviceId)) {
                CyraraLogger.logDebug("OplusCyraraWakeupPolicy", "update device, reinsert session set : " + ParsingUtils.maskLeadingHalf(deviceNode.deviceId));
                iterator.remove();
            }
        }

        CyraraLogger.logDebug("OplusCyraraWakeupPolicy", "add session node : " + ParsingUtils.maskLeadingHalf(deviceNode.deviceId));
        // This returns true, since any record equal to the new one was ruled out above.
        return deviceNodes.add(deviceNode);
    }

    public final void reportState(final int wakeupReason, final boolean isLocal)
    {
        // The event is a static object shared with other code, not owned by this policy instance.
        final MultiCyraraSessionEvent multiCyraraSelEvent = DevStateParser.multiCyraraSessEvent;
        final int currDeviceNum = deviceNodes.size();
        final List<String> wakeupDeviceList = new ArrayList<>();

        // HashSet order is unspecified, so the order of wakeupDeviceList is not fixed.
        for (final DeviceScoreRecord deviceNode : deviceNodes) {
            final DevState devState = new DevState();
            final int deviceType = deviceNode.deviceType;
            switch (deviceType) {
                case 1:
                    devState.setDev_type("phone");
                    break;
                case 2:
                    devState.setDev_type("pad");
                    break;
                case 4:
                    devState.setDev_type("earbuds");
                    break;
                case 8:
                    devState.setDev_type("watch");
                    break;
                case 16:
                    devState.setDev_type("wearable_device");
                    break;
                case 32:
                    devState.setDev_type("tv");
                    break;
                case 0:
                    devState.setDev_type("unknown");
                    break;
                default:
                    devState.setDev_type(androidx.constraintlayout.solver.MessageTextHelpers.withNumber("undefine\ufffd\ufffd", deviceType));
                    break;
            }

            final int deviceState = deviceNode.deviceState;
            // Read as bit flags here: state 6 (binary 110) sets screen_on and music_on and leaves
            // the other three false.
            devState.setGaze_screen((deviceState & 0x1) != 0);
            devState.setScreen_on((deviceState & 0x2) != 0);
            devState.setMusic_on((deviceState & 0x4) != 0);
            devState.setScreen_down((deviceState & 0x8) != 0);
            devState.setF_carkit((deviceState & 0x10) != 0);

            wakeupDeviceList.add(devState.toString());
        }

        multiCyraraSelEvent.setLocalDevWakeup(isLocal);
        // The count is the set size after addNode's deduplication by record and by device id.
        multiCyraraSelEvent.setCoordinateDeviceNum(currDeviceNum);
        multiCyraraSelEvent.setLocalReason(new ResultInfo(wakeupReason, wakeupDeviceList));
    }
}
