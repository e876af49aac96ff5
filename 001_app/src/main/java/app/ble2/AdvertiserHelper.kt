/*
 * Collects the helpers and actions the BLE advertiser adapter calls: error-code mapping, a scan
 * response that fits a byte budget, and four lambdas that start or stop advertising and return a
 * Result. The ancs pair drives the platform BluetoothLeAdvertiser with fixed settings and the
 * shared LoggingAdvertiseCallback. The ptc pair builds its packets from the task's
 * AdvertiseSession and keeps its callback in task.result, so ptc stop only works after ptc start
 * on the same task. No exception escapes a lambda; each failure comes back as Result.failure
 * holding a ServiceException.
 */
package app.ble2

import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.content.Context
import android.os.ParcelUuid
import ancs.AncsClient
import androidx.annotation.VisibleForTesting
import app.advertise3.SenselessAdvertisement
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.ble3.LeServiceProvider1
import app.ble3.LeServiceProvider2
import app.di3.ServiceContainer
import app.log5.DiscLog
import ble.advertise.AdvertiseSession
import ble.advertise.AdvertiseTask
import bluetooth3.BluetoothAdapterFactoryLoader
import bluetooth3.BluetoothConstants
import com.oplus.peldato.bluetooth.le.AdvertiseDataSpec
import di.definition.DefinitionException
import encoding.ByteCodec
import encoding.DiscoveryLog
import encoding.Encoding

internal object AdvertiserHelper {
    /**
     * Compares the raw platform failure code against each constant in turn. Any value not listed,
     * including a success code, becomes ADVERTISE_FAILED_UNKNOWN. ExtendedAdvertiseCallback keeps
     * its own copy of this mapping, so a change here does not reach it.
     */
    fun toAdvertiseError(errorCode: Int): ErrorCode2 {
        return when (errorCode) {
            BluetoothConstants.Factory.createConstants().ADVERTISE_FAILED_DATA_TOO_LARGE -> ErrorCode2.ADVERTISE_FAILED_DATA_TOO_LARGE
            BluetoothConstants.Factory.createConstants().ADVERTISE_FAILED_TOO_MANY_ADVERTISERS -> ErrorCode2.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS
            BluetoothConstants.Factory.createConstants().ADVERTISE_FAILED_ALREADY_STARTED -> ErrorCode2.ADVERTISE_FAILED_ALREADY_STARTED
            BluetoothConstants.Factory.createConstants().ADVERTISE_FAILED_INTERNAL_ERROR -> ErrorCode2.ADVERTISE_FAILED_INTERNAL_ERROR
            BluetoothConstants.Factory.createConstants().ADVERTISE_FAILED_FEATURE_UNSUPPORTED -> ErrorCode2.ADVERTISE_FAILED_FEATURE_UNSUPPORTED
            else -> ErrorCode2.ADVERTISE_FAILED_UNKNOWN
        }
    }

    /**
     * Builds the scan response: the token bytes go through listener.buildResponse and are added as
     * service data under listener.serviceUuid. The token's UTF-8 length plus listener.flags is
     * checked against 25. For example, a 4-byte token with flags 6 totals 10 and is kept whole,
     * while a 30-byte token with flags 6 totals 36 and is cut to at most 19 bytes.
     */
    fun buildAdvertiseData2(session: AdvertiseSession): AdvertiseDataSpec {
        val token = session.token
        val length = token.encodeToByteArray().size
        val flags = session.listener.flags
        val limit = 25
        return if (length + flags > limit) {
            // The budget passed on is limit - flags, ellipsis included. When that is 3 or less, an
            // empty token array is passed to buildResponse.
            val tokenBytes = truncateToBytes(limit - flags, token)
            lazy(LeServiceProvider1).value.buildAdvertiseData {
                val parcelUuid = ParcelUuid.fromString(session.listener.serviceUuid)
                val response = session.listener.buildResponse(tokenBytes)
                val data = ByteCodec.encode(response, 0, response.size, Encoding.Default)
                val message = String.format("Not IncludeDeviceName ServiceData=%s", data)
                DiscLog.logWarningWithTag("BleAdvertiserAdapter", message)
                addServiceData(parcelUuid, response)
                // Only this truncated branch calls excludeDeviceName; the other branch leaves that
                // setting alone.
                excludeDeviceName()
            }
        } else {
            lazy(LeServiceProvider1).value.buildAdvertiseData {
                val parcelUuid = ParcelUuid.fromString(session.listener.serviceUuid)
                val tokenBytes = session.token.encodeToByteArray()
                val response = session.listener.buildResponse(tokenBytes)
                val data = ByteCodec.encode(response, 0, response.size, Encoding.Default)
                val message = String.format("IncludeDeviceName ServiceData=%s", data)
                DiscLog.logWarningWithTag("BleAdvertiserAdapter", message)
                addServiceData(parcelUuid, response)
            }
        }
    }

    /**
     * Returns the UTF-8 bytes of the longest prefix of s plus a 3-byte ellipsis that fits in
     * maxBytes, or an empty array. For example, maxBytes 10 and s "abcdefghijkl" give a payload
     * budget of 7 and the prefix "abcdefg", so 10 bytes are returned. The ellipsis is added even
     * when s fits whole. With maxBytes 5 and s starting with a 3-byte CJK character, nothing fits,
     * and the result is empty.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun truncateToBytes(maxBytes: Int, s: String): ByteArray {
        fun String.utf8ByteLength(): Int = encodeToByteArray().size
        val suffix = "\u2026"
        val suffixBytes = suffix.utf8ByteLength()
        val maxPayloadBytes = maxBytes - suffixBytes
        if (maxPayloadBytes <= 0) return ByteArray(0)

        // 尝试找到前缀，使其+后缀保持在字节预算之内
        var endIndex = s.length
        // Drops one UTF-16 char per step and re-encodes each candidate, so the cost grows with the
        // square of the length. The loop stops at the longest prefix within budget.
        while (endIndex > 0) {
            val candidate = s.substring(startIndex = 0, endIndex = endIndex)
            if (candidate.utf8ByteLength() <= maxPayloadBytes) break
            endIndex--
        }

        val prefix = if (endIndex <= 0) "" else s.substring(startIndex = 0, endIndex = endIndex)
        if (prefix.isEmpty()) return ByteArray(0)
        return (prefix + suffix).encodeToByteArray()
    }

    /**
     * Ignores its AncsClient argument, so the log always says client=null. Android identifies the
     * advertisement to stop by its callback, which is why this passes the same
     * LoggingAdvertiseCallback object that startAdvertisingAction used.
     */
    val stopAdvertisingAction: (AncsClient) -> Result<Unit> = { _ ->
        try {
            val method = "ancsStopAdvertising"
            val message = "$method client=null"
            DiscoveryLog.logVerboseTagged("BleAdvertiserAdapter", message)

            // Context is resolved from the DI root scope on first use. A missing binding throws
            // DefinitionException, which the catch below turns into an INTERNAL_ERROR failure.
            val context: Context by lazy {
                ServiceContainer.registry.rootScope.getOrNull(Context::class.java)
                    ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
            }
            val bt = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
                ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "no BluetoothManager")
            val advertiser = bt.adapter.bluetoothLeAdvertiser
            @Suppress("DEPRECATION")
            advertiser.stopAdvertising(LoggingAdvertiseCallback)
            Result.success(Unit)
        } catch (e: Exception) {
            // Every exception, including the ServiceException thrown above, is rewrapped as
            // INTERNAL_ERROR and keeps only its message. The ptc actions differ: they pass
            // ServiceException through unchanged.
            Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, e.message))
        }
    }

    /**
     * Starts a connectable, balanced-mode, high-power advertisement that includes the device name
     * and an empty manufacturer-data entry. LoggingAdvertiseCallback only logs the outcome, so
     * success here means only that the start call did not throw.
     */
    val startAdvertisingAction: (AncsClient) -> Result<Unit> = { _ ->
        try {
            val method = "ancsStartAdvertising"
            val message = "$method client=null"
            DiscLog.logWarningWithTag("BleAdvertiserAdapter", message)

            val context: Context by lazy {
                ServiceContainer.registry.rootScope.getOrNull(Context::class.java)
                    ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
            }
            val bt = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
                ?: throw ServiceException(ErrorCode2.INTERNAL_ERROR, "no BluetoothManager")
            val advertiser = bt.adapter.bluetoothLeAdvertiser
            val advertiseSettings: AdvertiseSettings = AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(true)
                .build()
            val advertiseData: AdvertiseData = AdvertiseData.Builder()
                .addManufacturerData(1946, ByteArray(0))
                .setIncludeDeviceName(true)
                .build()
            advertiser.startAdvertising(advertiseSettings, advertiseData, LoggingAdvertiseCallback)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, e.message))
        }
    }

    /** ptc停止广播 */
    val ptcStopAdvertisingAction: (AdvertiseTask) -> Result<Unit> = { task ->
        try {
            // Needs the callback that ptcStartAdvertisingAction stored in task.result. If start
            // never ran on this task, or task.result holds another type, the stop fails with the
            // CALLBACK_IS_NULL code.
            val client = task.client
            val method = "ptcBleStopAdvertising"
            DiscoveryLog.logVerboseTagged("BleAdvertiserAdapter", "$method client=$client")

            val adapter = lazy(BluetoothAdapterFactoryLoader).value.buildBluetoothAdapter()
            val advertiser = adapter.getBluetoothLeAdvertiser()
                ?: throw ServiceException(ErrorCode2.ADVERTISE_FAILED_PANTA_BLE_ADVERTISER_IS_NULL)

            // 停止时使用启动时保存的同一个回调
            val callback = task.result as? AdvertisingResumeCallback
                ?: throw ServiceException(ErrorCode2.ADVERTISE_FAILED_PANTA_BLE_ADVERTISE_CALLBACK_IS_NULL)
            advertiser.stopAdvertising(callback)
            Result.success(Unit)
        } catch (e: ServiceException) {
            // A ServiceException keeps its specific error code; any other exception becomes
            // INTERNAL_ERROR.
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, e.message))
        }
    }

    /**
     * Starts ptc advertising with settings from AdvertiseSettingsWriter, advertise data from
     * ManufacturerDataWriter and the scan response from buildAdvertiseData2. A
     * SenselessAdvertisement listener calls startAdvertising on the adapter object itself. Any
     * other listener needs the adapter's LE advertiser and fails with ADVERTISER_IS_NULL when
     * there is none.
     */
    val ptcStartAdvertisingAction: (AdvertiseTask) -> Result<Unit> = { task ->
        try {
            val client = task.client
            val config = task.config // AdvertiseSession
            val senseless = config.listener is SenselessAdvertisement
            DiscoveryLog.logVerboseTagged(
                "BleAdvertiserAdapter",
                "ptcBleStartAdvertising client=${config.settings}, senseless=$senseless"
            )

            // The continuation is checked before anything is built. When it is missing, the start
            // fails with START_CONTINUATION_IS_NULL and task.result is left unchanged.
            val continuation = task.timeoutContinuation
                ?: throw ServiceException(ErrorCode2.ADVERTISE_FAILED_START_CONTINUATION_IS_NULL)

            if (!senseless) { // 普通广播
                val adapter = lazy(BluetoothAdapterFactoryLoader).value.buildBluetoothAdapter()
                val advertiser = adapter.getBluetoothLeAdvertiser()
                    ?: throw ServiceException(ErrorCode2.ADVERTISE_FAILED_PANTA_BLE_ADVERTISER_IS_NULL)

                val advertiseSettings = lazy(LeServiceProvider2).value.buildAdvertiseSettings(
                    AdvertiseSettingsWriter(config)
                )
                val advertiseData = lazy(LeServiceProvider1).value.buildAdvertiseData(ManufacturerDataWriter(config))
                val scanResponse = buildAdvertiseData2(config)
                val callback = AdvertisingResumeCallback(client, continuation)
                // The callback is stored before the start call so that ptcStopAdvertisingAction
                // can stop with the same instance. Starting again on the same task replaces the
                // stored callback.
                task.result = callback
                advertiser.startAdvertising(advertiseSettings, advertiseData, scanResponse, callback)
            } else { // 无感广播
                val adapter = lazy(BluetoothAdapterFactoryLoader).value.buildBluetoothAdapter()

                val advertiseSettings = lazy(LeServiceProvider2).value.buildAdvertiseSettings(
                    AdvertiseSettingsWriter(config)
                )
                val advertiseData = lazy(LeServiceProvider1).value.buildAdvertiseData(ManufacturerDataWriter(config))
                val scanResponse = buildAdvertiseData2(config)
                val callback = AdvertisingResumeCallback(client, continuation)
                task.result = callback
                adapter.startAdvertising(advertiseSettings, advertiseData, scanResponse, callback)
            }
            // Success means only that the start call returned without throwing.
            Result.success(Unit)
        } catch (e: ServiceException) {
            Result.failure(e)
        } catch (e: Exception) {
            Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, e.message))
        }
    }
}
