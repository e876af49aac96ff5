/*
 * Holds one device's wakeup report and turns it into the separate scores that
 * WakeupPolicy.computePriority checks in a fixed order: type priority, screen penalty, voice over
 * threshold, focus state and plain voice strength. The score methods read only this record's
 * public fields plus amplitude thresholds from CommonUtils, and each logs with the device id half
 * masked. Several checks switch to prevVoiceStrength when wakeupType is 1. equals and hashCode let
 * records sit in the HashSet that WakeupPolicy keeps, so identical reports collapse into one
 * entry.
 */
package com.oplus.peldato.breenoservice;

import utils.CommonUtils;
import app.proto.PantaUtils;
import encoding.ParsingUtils;

import com.oplus.pantaconnect.breenoservice.CyraraLogger;

import java.util.Objects;

public final class DeviceScoreRecord
{
    /**
     * Read instead of voiceStrength when wakeupType is 1 by getVoiceExceedPriority, by
     * VoiceThresholdPredicate, and by getNormalStateVoicePriority on remote records.
     */
    public short prevVoiceStrength;
    public int deviceType; // 1: phone, 2: pad, 4: earbuds
    /**
     * The score methods here compare it as whole codes (3, 6 to 12), while
     * WakeupPolicy.reportState reads its low five bits as flags.
     */
    public int deviceState;
    public short voiceStrength;
    /**
     * computePriority only goes past its screen check when this is 1.
     */
    public int devicePriority;
    public String deviceId;
    public String deviceName;
    /**
     * false together with wakeupType 1 makes getNormalStateVoicePriority use prevVoiceStrength.
     */
    public boolean localDevice;
    public int wakeupType;
    public int voiceSource;

    /** The wakeup thresholds of the last common command (setCyraraCommonCommand), shared by all records. */
    public static short mostValueVoiceThreshold;
    public static short outFocusRangeValueVoiceThreshold;
    public static short validIntervalThreshold;
    public static short aceAmplitudeIntervalsThreshold;

    public static short getOutFocusRangeValueVoiceThreshold()
    {
        return outFocusRangeValueVoiceThreshold;
    }

    public DeviceScoreRecord()
    {
    }

    /**
     * Phone scores 200, pad 100, every other type 0; computePriority uses this value as its last
     * fallback.
     */
    public int getNodePriority()
    {
        int node_priority = 0;
        if (deviceType == 1) { // phone最高
            node_priority = 200;
        } else if (deviceType == 2) { // pad次之
            node_priority = 100;
        }

        CyraraLogger.logDebug("OplusCyraraWakeupDeviceScoreRecord", "node : " + ParsingUtils.maskLeadingHalf(this.deviceId) + " getCurrentNodePriority : " + node_priority);
        return node_priority;
    }

    // 聚焦
    public int getFocusStatePriority()
    {
        int on_focus_state_priority = 0;

        short threshold = CommonUtils.getMinAmplitudeThresh();
        // The focus ladder is reached only if the voice is louder than the minimum amplitude
        // threshold or voiceSource is 2 or 3; otherwise the user counts as too far away and the
        // score is 0.
        if (this.voiceStrength > threshold || voiceSource == 2 || voiceSource == 3) {
            // The first match wins, so order matters: a phone with voiceSource 2 and deviceState 3
            // scores 900, not 800. Each non-zero value has its own case in computePriority's
            // switch, so a new value needs a case there too.
            if (deviceType == 8 && deviceState == 1) {
                on_focus_state_priority = 1000;
            } else if ((deviceType == 2 || deviceType == 1) && voiceSource == 2) {
                on_focus_state_priority = 900;
            } else if ((deviceType == 2 || deviceType == 1) && deviceState == 3) {
                on_focus_state_priority = 800;
            } else if (deviceType == 1 && deviceState == 6) {
                on_focus_state_priority = 750;
            } else if (deviceType == 1 && deviceState == 7) {
                on_focus_state_priority = 700;
            } else if (deviceType == 1 && deviceState == 8) {
                on_focus_state_priority = 650;
            } else if (deviceType == 2 && deviceState == 9) {
                on_focus_state_priority = 600;
            } else if (deviceType == 2 && deviceState == 10) {
                on_focus_state_priority = 550;
            } else if (deviceType == 2 && deviceState == 11) {
                on_focus_state_priority = 500;
            } else {
                // Records past the gate that match no rung also score 0, which computePriority's
                // switch skips.
                CyraraLogger.logDebug("OplusCyraraWakeupDeviceScoreRecord", "node : " + ParsingUtils.maskLeadingHalf(this.deviceId) + " getOnFocusStatePriority : " + on_focus_state_priority);
                return 0;
            }
        } else {
            CyraraLogger.logDebug("OplusCyraraWakeupDeviceScoreRecord", "user is too far away from device, ignore focus status " + String.format("device voice strength is %d, threshold is %d", voiceStrength, CommonUtils.getMinAmplitudeThresh()));
            return 0;
        }

        return on_focus_state_priority;
    }

    // 默认
    public int getNormalStateVoicePriority()
    {
        int on_normal_state_voice_priority;
        // Remote records woken with type 1 are scored by prevVoiceStrength; local records or other
        // wakeup types use voiceStrength. The short widens to int, so a negative strength stays
        // negative and computePriority then skips its 10050 reason.
        if (!this.localDevice && this.wakeupType == 1) {
            StringBuilder builder = new StringBuilder("use node");
            androidx.constraintlayout.solver.ToStringHelpers.appendField(this.deviceId, builder, " prev-voice-strength value : ");
            on_normal_state_voice_priority = this.prevVoiceStrength;
            CyraraLogger.logDebug("OplusCyraraWakeupDeviceScoreRecord", builder.append(on_normal_state_voice_priority).toString());
        } else {
            StringBuilder builder = new StringBuilder("node : ");
            androidx.constraintlayout.solver.ToStringHelpers.appendField(this.deviceId, builder, " getOnNormalStateVoicePriority : ");
            on_normal_state_voice_priority = voiceStrength;
            CyraraLogger.logDebug("OplusCyraraWakeupDeviceScoreRecord", builder.append(on_normal_state_voice_priority).toString());
        }

        return on_normal_state_voice_priority;
    }

    public int getScreenPenalty()
    {
        // Type 8 records get no penalty. Others in state 12 get -1 when their voice is below the
        // maximum threshold, e.g. strength 300 under a threshold of 500. computePriority then
        // returns 10014 before any voice rule runs.
        if (deviceType == 8) {
            return 0;
        }

        if (deviceState == 12) {
            short max_threshold = CommonUtils.getMaxAmplitudeThresh();
            if (voiceStrength < max_threshold) {
                return -1;
            }
        }

        return 0;
    }

    public int getVoiceExceedPriority()
    {
        int voice_exceed_priority;

        // Gives 3000 when the strength chosen by wakeupType reaches the maximum threshold (equal
        // counts), 0 below it, and Integer.MIN_VALUE for any other wakeup type, which can never
        // match the 3000 that computePriority tests for.
        if (wakeupType == 1) {
            final short max_threshold = CommonUtils.getMaxAmplitudeThresh();
            voice_exceed_priority = (prevVoiceStrength >= max_threshold) ? 3000 : 0;
        } else if (wakeupType == 2) {
            final short max_threshold = CommonUtils.getMaxAmplitudeThresh();
            voice_exceed_priority = (voiceStrength >= max_threshold) ? 3000 : 0;
        } else {
            CyraraLogger.logDebug("OplusCyraraWakeupDeviceScoreRecord", "unknown wakeup type");
            voice_exceed_priority = Integer.MIN_VALUE;
        }

        CyraraLogger.logDebug("OplusCyraraWakeupDeviceScoreRecord", "node : " + ParsingUtils.maskLeadingHalf(this.deviceId) + " getVoiceExceedThresholdPriority : " + voice_exceed_priority);
        return voice_exceed_priority;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj) {
            return true;
        }

        // An exact class check, not instanceof. deviceName and wakeupType are left out here and in
        // hashCode, so two reports that differ only in those fields count as one record.
        if ((obj == null) || (DeviceScoreRecord.class != obj.getClass())) {
            return false;
        }

        final DeviceScoreRecord other = (DeviceScoreRecord)obj;
        return this.deviceType == other.deviceType
            && this.deviceState == other.deviceState
            && this.prevVoiceStrength == other.prevVoiceStrength
            && this.voiceStrength == other.voiceStrength
            && this.devicePriority == other.devicePriority
            && this.localDevice == other.localDevice
            && this.voiceSource == other.voiceSource
            && Objects.equals(this.deviceId, other.deviceId);
    }

    @Override
    public int hashCode()
    {
        // Hashes exactly the fields equals compares. Changing any of them while the record is
        // inside a HashSet such as WakeupPolicy.deviceNodes leaves it filed under its old hash.
        return Objects.hash(deviceType, deviceState, prevVoiceStrength, voiceStrength, devicePriority, deviceId, localDevice, voiceSource);
    }

    @Override
    public String toString()
    {
        // Id and name are half masked before printing; RuleComparator prints this text when two
        // records differ.
        final String masked_id = ParsingUtils.maskLeadingHalf(deviceId);
        final String masked_name = ParsingUtils.maskLeadingHalf(deviceName);

        return "[Device Basic Info] -> DeviceType = " + deviceType
            + " DeviceState = " + deviceState
            + " PrevVoiceStrength = " + prevVoiceStrength
            + " VoiceStrength = " + voiceStrength
            + " DevicePriority = " + devicePriority
            + " DeviceId = '" + masked_id
            + " DeviceName = '" + masked_name
            + " IsLocalDevice = " + localDevice
            + " DeviceVoiceSource = " + voiceSource
            + " WakeupType = " + wakeupType
            + "\n[Device State Info] -> " + PantaUtils.describeDeviceInfo(this);
    }
}
