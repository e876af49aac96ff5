/*
 * Builds snapshots of the local device's information from the device record held by the wrapper
 * and hands them out in two forms. getLocalDeviceInfo waits for the record's local info, then
 * copies its metadata, spec and status into a DeviceRecord2 message, turning null text fields into
 * empty strings. getLocalDisplayDeviceInfo waits at most two seconds, then packs type, protocol id
 * and name into a DeviceInfo3 inside a SealedResult and passes its bytes to a callback. Both
 * methods share one lazily resolved wrapper.
 */
package device.info2

import app.devicemgr.DeviceMgrWrapper
import app.devicemgr.DeviceRecord2
import app.devicemgr.Metadata
import app.devicemgr.Spec
import app.devicemgr.Status
import app.di3.ServiceContainer
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import device.DeviceInfo3
import devicemanager.DeviceManagerLog
import di.definition.DefinitionException
import kotlinx.coroutines.withTimeoutOrNull

class LocalDeviceInfoServer {
    /**
     * The wrapper is looked up on first access only; if the container has no instance, a
     * DefinitionException is thrown to the caller, and since a failed lazy initializer is not
     * cached, the next access tries again.
     */
    private val serviceLazy = lazy {
        ServiceContainer.registry.instances.resolve(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(DeviceMgrWrapper::class.java.name))
    }

    suspend fun getLocalDeviceInfo(): DeviceRecord2 {
        val record = serviceLazy.value.device
        // No timeout applies here, so this method suspends for as long as the wait takes, unlike
        // the display variant below.
        record.waitSuspendLocalInfo()
        // Each nullable string falls back to "", so a record with no deviceId yields an empty
        // deviceId rather than passing null to the setter.
        val metaData = record.metaData?.let {
            Metadata.newBuilder()
                .setDeviceId(it.deviceId ?: "")
                .setProtocolDeviceId(it.protocolDeviceId ?: "")
                .setDeviceModel(it.deviceModel ?: "")
                .build()
        }
        val spec = record.spec?.let {
            Spec.newBuilder()
                .setDeviceName(it.deviceName ?: "")
                .setResolution(it.resolution ?: "")
                .setScreenDpi(it.screenDpi ?: "")
                .setCpuName(it.cpuName ?: "")
                .setRamSpec(it.ramSpec ?: "")
                .setRomSpec(it.romSpec ?: "")
                .setBatteryCapacity(it.batteryCapacity ?: "")
                .setBtMac(it.btMac ?: "")
                .setAndroidVersion(it.androidVersion ?: "")
                .setOsVersion(it.osVersion ?: "")
                .setBrand(it.brand ?: "")
                .setRegion(it.region ?: "")
                .setOaid(it.oaid ?: "")
                .setMarketName(it.marketName ?: "")
                .build()
        }
        // Non-string status values are stored as their toString text, with null becoming "".
        val status = record.status?.let {
            Status.newBuilder()
                .setConnectionToMajor(it.connectionToMajor ?: "")
                .setBtStatus(it.btStatus?.toString() ?: "")
                .setNetworkType(it.networkType ?: "")
                .setLocationStatus(it.locationStatus?.toString() ?: "")
                .setMemAvail(it.memAvail?.toString() ?: "")
                .setMemTotal(it.memTotal?.toString() ?: "")
                .setStorageAvail(it.storageAvail?.toString() ?: "")
                .setDarkMode(it.darkMode?.toString() ?: "")
                .setEarPhone(it.earPhone?.toString() ?: "")
                .setLongitude(it.longitude ?: "")
                .setLatitude(it.latitude ?: "")
                .setLocationCoordinateType(it.locationCoordinateType ?: "")
                .setSupportResumeSenselessFeature(
                    it.supportResumeSenselessStatus?.toString() ?: ""
                )
                .build()
        }
        val deviceRecord2 = DeviceRecord2.newBuilder()
            .setDeviceType(record.deviceType.toString())
            .setMetaData(metaData)
            .setSpec(spec)
            .setStatus(status)
            .build()
        DeviceManagerLog.debug(TAG, "getLocalDeviceInfo: $record")
        return deviceRecord2
    }

    suspend fun getLocalDisplayDeviceInfo(callback: (String, ByteArray) -> Boolean) {
        DeviceManagerLog.debug(TAG2, "getLocalDisplayDeviceInfo")
        val record = serviceLazy.value.device
        // If the wait plus building takes over 2000 ms, the block is cancelled and returns null,
        // so the ERROR result with the timeout message is sent instead.
        val res = withTimeoutOrNull(2_000L) {
            record.waitSuspendLocalInfo()
            DeviceManagerLog.warn(TAG2, "getLocalDisplayDeviceInfo: $record")
            val metaData = record.metaData
            val spec = record.spec
            val lite = DeviceInfo3
                .newBuilder()
                .setDeviceType(record.deviceType.value)
                .setProtocolDeviceId(metaData?.protocolDeviceId)
                .setDisplayName(spec?.deviceName)
                .build()
            SealedResult
                .newBuilder()
                .setResultCode(ResultCode.SUCCESS)
                .setData(lite.toByteString())
                .build()
        } ?: SealedResult
            .newBuilder()
            .setResultCode(ResultCode.ERROR)
            .setMessage("getLocalDisplayDeviceInfo timeout!")
            .build()
        // The callback gets the method name and the serialized result; its Boolean return is
        // ignored.
        callback.invoke("getLocalDisplayDeviceInfo", res.toByteArray())
    }

    companion object {
        private const val TAG = "LocalDeviceInfoServer"
        /**
         * Used only by the display method's log lines.
         */
        private const val TAG2 = "LocalDeviceInfoServerImpl"
    }
}
