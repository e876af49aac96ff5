/*
 * Carries a device's ids, name and radio statuses as strings, and applies them to a DeviceRecord
 * through the UpdateRequest contract. When no record exists, applyUpdate builds a fresh one.
 * Otherwise isValid first checks that both ids match and that at least one non-null field differs.
 * Only then are the non-null fields parsed with toInt and written into the record's status and
 * spec, which are created if absent. A null field means "no change" and leaves the stored value
 * alone.
 */
package com.oplus.peldato.device.info.protocol

import androidx.annotation.Keep
import androidx.annotation.VisibleForTesting

import encoding.ParsingUtils

import com.oplus.peldato.device.RealDeviceInfo
import com.oplus.peldato.devicemgr.bean.DeviceMetaData
import com.oplus.peldato.devicemgr.bean.DeviceSpec
import com.oplus.peldato.devicemgr.bean.DeviceStatus

import app.devicemgr.DeviceRecord

import devicemanagement.DeviceInfoUpdate.UpdateRequest

/**
 * Every status is held as a decimal string and parsed with String.toInt when applied, so a
 * non-numeric value throws NumberFormatException in buildNewDeviceInfo or applyUpdate. version
 * defaults to "1.0" and is not read by the update logic.
 */
@Keep
data class DeviceInfoMessage(
    val version: String? = "1.0",
    val deviceId: String? = null,
    val protocolDeviceId: String? = null,
    val deviceName: String? = null,
    val btStatus: String? = null, // numeric status carried as a string
    val wifiStatus: String? = null,
    val wifiApStatus: String? = null,
    val connectionStatus: ConnectionStatus? = null,
    val d2dStatus: String? = null,
    var supportResumeSenselessStatus: String? = null

) : UpdateRequest<DeviceRecord> {

    /**
     * The id used by the UpdateRequest contract is protocolDeviceId, the same value isValid
     * compares against the record's metaData.
     */
    override val id: String?
        get() = protocolDeviceId


    /**
     * Used only when there is no record yet: every field is copied into a new RealDeviceInfo, and
     * a null string becomes a null status.
     */
    private fun buildNewDeviceInfo(): DeviceRecord {
        val deviceMetaData = DeviceMetaData(deviceId, protocolDeviceId)
        val deviceSpec = DeviceSpec(deviceName = deviceName)
        val deviceStatus = DeviceStatus(
            btStatus = btStatus?.toInt(),
            wifiStatus = wifiStatus?.toInt(),
            wifiApStatus = wifiApStatus?.toInt(),
            p2pStatus = connectionStatus?.p2p?.toInt(),
            d2dStatus = d2dStatus?.toInt(),
            supportResumeSenselessStatus = supportResumeSenselessStatus?.toInt()
        )
        return RealDeviceInfo(metaData = deviceMetaData, spec = deviceSpec, status = deviceStatus)
    }

    /**
     * True only for a non-null delta that differs from the stored value as text. For example, "1"
     * against a stored 1 (read as "1") is false, while "01" against 1 is true even though both
     * parse to 1.
     */
    private fun isPropertyValid(deltaValue: String?, oldValue: String?): Boolean {
        return deltaValue?.let { it != oldValue } == true
    }

    override fun applyUpdate(record: DeviceRecord?): DeviceRecord {
        record ?: return buildNewDeviceInfo()
        // Mismatched ids, or no differing field, return the record untouched, so a message for
        // another device does not overwrite it.
        if (!isValid(record)) {
            return record
        }
        // Missing status or spec objects are created and attached before writing so the per-field
        // assignments below have a target. The record is changed in place and the same instance is
        // returned.
        val status = record.status ?: DeviceStatus()
        record.status = status
        val spec = record.spec ?: DeviceSpec()
        record.spec = spec
        // Each field is written only when non-null, so a delta from computeDelta touches just the
        // properties that changed.
        deviceName?.let { spec.deviceName = it }
        btStatus?.let { status.btStatus = it.toInt() }
        wifiStatus?.let { status.wifiStatus = it.toInt() }
        wifiApStatus?.let { status.wifiApStatus = it.toInt() }
        connectionStatus?.p2p?.let { status.p2pStatus = it.toInt() }
        d2dStatus?.let { status.d2dStatus = it.toInt() }
        supportResumeSenselessStatus?.let { status.supportResumeSenselessStatus = it.toInt() }
        return record
    }

    // True when the ids match the record and at least one carried property differs from it
    @VisibleForTesting
    internal fun isValid(record: DeviceRecord): Boolean {
        val metaData = record.metaData
        // A record without metaData passes this check only when this message's protocolDeviceId is
        // also null; the deviceId check below behaves the same way.
        if (metaData?.protocolDeviceId != protocolDeviceId) {
            return false
        }

        if (metaData?.deviceId != deviceId) {
            return false
        }


        val status = record.status
        val spec = record.spec
        if (isPropertyValid(deviceName, spec?.deviceName)) {
            return true
        }

        if (isPropertyValid(btStatus, status?.btStatus?.toString())) {
            return true
        }
        if (isPropertyValid(wifiStatus, status?.wifiStatus?.toString())) {
            return true
        }
        if (isPropertyValid(wifiApStatus, status?.wifiApStatus?.toString())) {
            return true
        }
        // p2p comes from the nested ConnectionStatus; a null connectionStatus counts as no change.
        if (isPropertyValid(this.connectionStatus?.p2p, status?.p2pStatus?.toString())) {
            return true
        }

        if (isPropertyValid(d2dStatus, status?.d2dStatus?.toString())) {
            return true
        }
        if (isPropertyValid(supportResumeSenselessStatus, status?.supportResumeSenselessStatus?.toString())) {
            return true
        }
        return false
    }

    /**
     * id is protocolDeviceId, so that value appears twice, both passed through
     * ParsingUtils.maskLeadingHalf like deviceId and deviceName. Status fields and version print
     * as they are.
     */
    override fun toString(): String {
        return "DeviceInfoMessage(id=${id?.let { ParsingUtils.maskLeadingHalf(it) }}, supportResumeSenselessStatus=$supportResumeSenselessStatus, " +
                "d2dStatus=$d2dStatus, connectionStatus=$connectionStatus, wifiApStatus=$wifiApStatus, " +
                "wifiStatus=$wifiStatus, btStatus=$btStatus, deviceName=${deviceName?.let { ParsingUtils.maskLeadingHalf(it) }}, " +
                "protocolDeviceId=${protocolDeviceId?.let { ParsingUtils.maskLeadingHalf(it) }}, deviceId=${deviceId?.let { ParsingUtils.maskLeadingHalf(it) }}, " +
                "version=$version)"
    }

    @Keep
    data class ConnectionStatus(
        val p2p: String?
    )


}
