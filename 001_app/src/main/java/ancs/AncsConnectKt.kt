/*
 * Drives ANCS client setup over GATT as a series of suspend steps: connect, discover the ANCS
 * service, wait for bonding, and enable notifications on the notification-source and data-source
 * characteristics. Each public step wraps a private Inner function that turns timeouts, thrown
 * exceptions and errors into Result.failure with a ServiceException. statAncsConnectFailure
 * reports every failed Result. The steps never get GATT callbacks directly; they wait on the
 * top-level channels and bondStateFlow, which are filled from outside this file, and clear stale
 * entries before starting an operation. discoverAncsService returns the GattService and GattClient
 * that the two setup functions take as input.
 */
package ancs

import android.bluetooth.BluetoothDevice
import app.ancs2.AncsEventReporter
import app.codec.maskLeadingHalf
import app.contract.ErrorCode2
import app.contract.ServiceException
import kotlinx.coroutines.flow.first as awaitValue
import app.log5.DiscLog
import app.ble3.GattClient
import app.ble3.GattService
import bluetooth3.BluetoothDevice2
import bluetooth3.BluetoothConstants
import ancs2.address
import ancs2.name
import ancs2.rssi
import ancs.AncsUuids.ancsService
import ancs.AncsUuids.clientConfigUuid
import ancs.AncsUuids.notificationSourceUuid
import ancs.AncsUuids.dataSourceUuid
import java.util.UUID
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withTimeoutOrNull

private const val AncsConnectTag = "AncsConnect"

/**
 * Capacity-one buffer for a connected client. connectGattInner empties it before createGatt and
 * then waits up to 10 s for the next value.
 */
val gattConnectedChannel: Channel<GattClient> = Channel(1)

/**
 * Capacity-one buffer that is only ever read with tryReceive. connectGattInner clears it, and
 * discoverAncsServiceInner takes its value as the client to retry discovery on when the first
 * discoverServices call returns false.
 */
val latestGattChannel: Channel<GattClient> = Channel(1)

/**
 * Capacity-one buffer for the client whose service discovery finished. discoverAncsServiceInner
 * clears it, starts discovery, then waits up to 30 s, and returns the client received here rather
 * than its argument.
 */
val discoveryServiceChannel: Channel<GattClient> = Channel(1)

/**
 * Rendezvous channel carrying the completion Result of the notification-source descriptor write.
 * setupNotificationSourceInner returns the received Result as is, so a failure sent here reaches
 * the caller unchanged.
 */
val notificationSourceChannel: Channel<Result<OnDescriptorWriteWrapper>> = Channel()

/** on descriptor write complete channel for DATA_SOURCE */
val dataSourceChannel: Channel<Result<OnDescriptorWriteWrapper>> = Channel()

/**
 * Bond updates with no replay, so onlyWaitBondInner only sees devices emitted after it starts
 * collecting. One extra buffer slot with DROP_OLDEST means emit never suspends; under a burst, a
 * lagging collector loses the older devices.
 */
val bondStateFlow = MutableSharedFlow<BluetoothDevice2>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

val bondChannel: Channel<BluetoothDevice2> = Channel()

/**
 * Runs the step and, when its Result is a failure, passes that Result to
 * AncsEventReporter.captureConnectError; the Result is returned unchanged either way. Early
 * returns inside the Inner functions still pass through here, because they end the block and not
 * this function.
 */
private suspend fun <T> statAncsConnectFailure(block: suspend () -> Result<T>): Result<T> = block().also { result ->
    result.exceptionOrNull()?.let { AncsEventReporter.captureConnectError(result) }
}

suspend fun connectGatt(targetDevice: BluetoothDevice2): Result<GattClient> = statAncsConnectFailure { connectGattInner(targetDevice) }

private suspend fun connectGattInner(targetDevice: BluetoothDevice2): Result<GattClient> {
    return try {
        DiscLog.logErrorWithTag(tag = AncsConnectTag, msg = "start connectGatt, btMac=${maskLeadingHalf(targetDevice.address)}")
        // Both channels are drained with tryReceive, which does nothing when a channel is empty.
        // This keeps a client left from an earlier attempt from being taken as the result of this
        // connection.
        latestGattChannel.tryReceive()
        gattConnectedChannel.tryReceive().onSuccess { latestGatt ->
            DiscLog.logInfoWithTag(tag = AncsConnectTag, msg = "onGattConnectedChannel is not empty, removed it. gatt=${latestGatt.getHandle()}")
        }
        // The connected client is taken from gattConnectedChannel, not from this call.
        targetDevice.createGatt(0, AncsGattCallback)
        // withTimeoutOrNull yields null after 10 s, and the elvis below turns that null into
        // ANCS_CONNECT_GATT_TIMEOUT.
        withTimeoutOrNull(10_000L) {
            gattConnectedChannel.receive()
        }?.let { gatt ->
            Result.success(gatt).also { DiscLog.logErrorWithTag(tag = AncsConnectTag, msg = "connectGatt success, ancsGatt=${gatt.getHandle()}") }
        } ?: Result.failure(ServiceException(ErrorCode2.ANCS_CONNECT_GATT_TIMEOUT))
    } catch (e: Exception) {
        "connectGatt exception. message=${e.message}".let { msg ->
            DiscLog.reportErrorWithTag(tag = AncsConnectTag, msg = msg)
            // A thrown Exception becomes ANCS_CONNECT_GATT_EXCEPTION carrying the logged message.
            // The Error branch below maps the same way, so neither an Exception nor an Error
            // escapes to the caller.
            Result.failure(ServiceException(error = ErrorCode2.ANCS_CONNECT_GATT_EXCEPTION, message = msg))
        }
    } catch (e: Error) {
        "connectGatt exception. message=${e.message}".let { msg ->
            DiscLog.reportErrorWithTag(tag = AncsConnectTag, msg = msg)
            Result.failure(ServiceException(error = ErrorCode2.ANCS_CONNECT_GATT_EXCEPTION, message = msg))
        }
    }
}

suspend fun discoverAncsService(ancsGatt: GattClient): Result<Pair<GattService, GattClient>> =
    statAncsConnectFailure { discoverAncsServiceInner(ancsGatt) }

private suspend fun discoverAncsServiceInner(ancsGatt: GattClient): Result<Pair<GattService, GattClient>> {
    return try {
        DiscLog.logErrorWithTag(tag = AncsConnectTag, msg = "start discoverAncsService, ancsGatt=${ancsGatt.getHandle()}")
        // A completion left from an earlier discovery is discarded so that the wait below only
        // accepts one from this call.
        discoveryServiceChannel.tryReceive().onSuccess { gatt ->
            DiscLog.logInfoWithTag(tag = AncsConnectTag, msg = "onDiscoveryServiceChannel is not empty, removed it. ancsGatt=${gatt.getHandle()}")
        }
        // A false return means discovery did not start. The branch below then tries once more on
        // the client last put in latestGattChannel.
        val success = ancsGatt.discoverServices()
        if (!success) {
            // tryReceive().getOrNull() is null when the channel is empty, which selects the
            // START_FAILED branch. A value found here is consumed, so a later call will not see
            // it.
            latestGattChannel.tryReceive().getOrNull().let { latestGatt ->
                if (latestGatt != null) {
                    DiscLog.logErrorWithTag(
                        tag = AncsConnectTag,
                        msg = "discoveryService failed, retry discoverAncsService after 50ms, latest ancsGatt=${latestGatt.getHandle()}",
                    )
                    // Waits 50 ms before the single retry. The retry runs on latestGatt, which can
                    // be a different client from ancsGatt.
                    delay(50L)
                    val retrySuccess = latestGatt.discoverServices()
                    if (!retrySuccess) {
                        DiscLog.reportErrorWithTag(tag = AncsConnectTag, msg = "retry discoveryService failed, latest ancsGatt=${latestGatt.getHandle()}.")
                        return Result.failure(ServiceException(ErrorCode2.ANCS_DISCOVERY_SERVICES_RETRY_FAILED))
                    }
                } else {
                    DiscLog.reportErrorWithTag(tag = AncsConnectTag, msg = "discoveryService failed, ancsGatt=${ancsGatt.getHandle()}. latest ancsGatt is null.")
                    return Result.failure(ServiceException(ErrorCode2.ANCS_DISCOVERY_SERVICES_START_FAILED))
                }
            }
        }
        // Waits up to 30 s for a discovery completion. A null from the timeout becomes
        // ANCS_DISCOVER_GATT_SERVICES_TIMEOUT.
        withTimeoutOrNull(30_000L) {
            discoveryServiceChannel.receive()
        }?.let { gatt ->
            val diffDeviceMsg = if (ancsGatt.getHandle() != gatt.getHandle()) "change to" else ""
            DiscLog.logErrorWithTag(tag = AncsConnectTag, msg = "discoveryService success, $diffDeviceMsg ancsGatt=${gatt.getHandle()}")
            // The joined UUID list is used only in the not-found message, where it shows which
            // services the device offered.
            val serviceUuids: String = gatt.getServices().joinToString { it.getUuid().toString() }
            // The pair holds the received client, so later steps continue with the client that
            // actually finished discovery.
            gatt.getService(ancsService)?.let { ancsService ->
                Result.success(Pair(ancsService, gatt))
            } ?: Result.failure(ServiceException(ErrorCode2.ANCS_GATT_SERVICE_NOT_FOUND, "ancs service is null, uuids=$serviceUuids"))
        } ?: Result.failure(ServiceException(ErrorCode2.ANCS_DISCOVER_GATT_SERVICES_TIMEOUT))
    } catch (e: Exception) {
        "discoverAncsService exception. message=${e.message}".let { msg ->
            DiscLog.reportErrorWithTag(tag = AncsConnectTag, msg = msg)
            Result.failure(ServiceException(ErrorCode2.ANCS_DISCOVERY_SERVICE_EXCEPTION, message = msg))
        }
    } catch (e: Error) {
        "discoverAncsService exception. message=${e.message}".let { msg ->
            DiscLog.reportErrorWithTag(tag = AncsConnectTag, msg = msg)
            Result.failure(ServiceException(ErrorCode2.ANCS_DISCOVERY_SERVICE_EXCEPTION, message = msg))
        }
    }
}

/** enable notification for NOTIFICATION_SOURCE and DATA_SOURCE, respectively */
private fun enableCccd(
    uuid: UUID,
    ancsGattService: GattService,
    ancsGatt: GattClient,
): CccdWriteResult {
    // Returns at the first missing piece, in this order: characteristic, then its client
    // configuration descriptor, then enabling notification locally. The descriptor write happens
    // only after all three succeed.
    val characteristic = ancsGattService.getCharacteristic(uuid) ?: return CccdWriteResult.CHARACTERISTIC_NOT_FOUND

    val descriptor = characteristic.getDescriptor(clientConfigUuid) ?: return CccdWriteResult.CCCD_NOT_FOUND

    if (!ancsGatt.setCharacteristicNotification(characteristic)) {
        return CccdWriteResult.LOCAL_NOTIFICATION_ENABLE_ERROR
    }

    // The enable value is set on the descriptor object and also passed to writeDescriptor, each
    // time from a fresh createConstants() call.
    descriptor.writeValue(BluetoothConstants.Factory.createConstants().getEnableNotificationValue())
    val opStatus = ancsGatt.writeDescriptor(
        descriptor = descriptor,
        value = BluetoothConstants.Factory.createConstants().getEnableNotificationValue(),
    )
    // BluetoothStatusCodes values
    return when (opStatus) {
        // Each listed status code maps to one CccdWriteResult, and any code not listed falls to
        // UNKNOWN. SUCCESS does not end the setup: the setup functions still wait for the
        // completion on their channel afterwards.
        0 -> CccdWriteResult.SUCCESS

        6 -> CccdWriteResult.CCCD_WRITE_ERROR_MISSING_BLUETOOTH_CONNECT_PERMISSION

        4 -> CccdWriteResult.CCCD_WRITE_ERROR_DEVICE_NOT_CONNECTED

        9 -> CccdWriteResult.CCCD_WRITE_ERROR_PROFILE_SERVICE_NOT_BOUND

        200 -> CccdWriteResult.CCCD_WRITE_ERROR_NOT_ALLOWED

        201 -> CccdWriteResult.CCCD_WRITE_ERROR_REQUEST_BUSY

        else -> {
            CccdWriteResult.UNKNOWN
        }
    }
}

suspend fun onlyWaitBond(targetDevice: BluetoothDevice2): Result<BluetoothDevice2> =
    statAncsConnectFailure { onlyWaitBondInner(targetDevice) }

private suspend fun onlyWaitBondInner(targetDevice: BluetoothDevice2): Result<BluetoothDevice2> {
    return try {
        // The 60 s timeout covers both the immediate check and the wait on bondStateFlow.
        withTimeoutOrNull(60_000L) {
            DiscLog.logErrorWithTag(tag = AncsConnectTag, msg = "onlyWaitBond, bondState=${targetDevice.rssi}")
            // When targetDevice.rssi already equals BOND_BONDED, the device is returned without
            // waiting.
            if (BluetoothDevice.BOND_BONDED == targetDevice.rssi) {
                targetDevice
            } else {
                // awaitValue is Flow.first with a predicate. It suspends until a device whose
                // address is == to the target's address is emitted, and it logs and skips every
                // other device. The returned value is the emitted device, not targetDevice.
                bondStateFlow.awaitValue { tempDevice ->
                    val bondedDeviceMac: String? = tempDevice.address
                    val bondedDeviceName: String? = tempDevice.name?.let { maskLeadingHalf(it) }
                    DiscLog.logErrorWithTag(tag = AncsConnectTag, msg = "createBondChannel receive bondedDevice(mac=$bondedDeviceMac, name=$bondedDeviceName)")
                    if (bondedDeviceMac != targetDevice.address) {
                        val targetDeviceMac = maskLeadingHalf(targetDevice.address)
                        val targetDeviceName = targetDevice.name?.let { maskLeadingHalf(it) }
                        DiscLog.logInfoWithTag(
                            tag = AncsConnectTag,
                            msg = "Ignore unwanted bondedDevice(mac=$bondedDeviceMac, name=$bondedDeviceName), " +
                                "targetDevice(mac=$targetDeviceMac, name=$targetDeviceName)",
                        )
                    }
                    bondedDeviceMac == targetDevice.address
                }
            }
        }?.let { device ->
            Result.success(device)
        } ?: Result.failure(ServiceException(ErrorCode2.ANCS_BLUETOOTH_BOND_WAIT_TIMEOUT))
    } catch (e: Exception) {
        "onlyWaitBond exception. message=${e.message}".let { msg ->
            DiscLog.reportErrorWithTag(tag = AncsConnectTag, msg = msg)
            Result.failure(ServiceException(ErrorCode2.ANCS_BLUETOOTH_BOND_WAIT_EXCEPTION, msg))
        }
    } catch (e: Error) {
        "onlyWaitBond exception. message=${e.message}".let { msg ->
            DiscLog.reportErrorWithTag(tag = AncsConnectTag, msg = msg)
            Result.failure(ServiceException(ErrorCode2.ANCS_BLUETOOTH_BOND_WAIT_EXCEPTION, msg))
        }
    }
}

suspend fun setupDataSource(
    ancsGattService: GattService,
    ancsGatt: GattClient,
): Result<OnDescriptorWriteWrapper> = statAncsConnectFailure { setupDataSourceInner(ancsGattService, ancsGatt) }

private suspend fun setupDataSourceInner(
    ancsGattService: GattService,
    ancsGatt: GattClient,
): Result<OnDescriptorWriteWrapper> {
    return try {
        DiscLog.logErrorWithTag(tag = AncsConnectTag, msg = "start setupDataSource")
        // Enables the data-source CCCD first. A failure from that step is returned as is through a
        // non-local return, which skips the wait and does not wrap the error in the SETUP
        // exception code.
        toDataSourceResult(ancsGattService, ancsGatt).exceptionOrNull()?.let { e ->
            return Result.failure(e)
        }
        // The received Result, success or failure, is returned unchanged. If nothing arrives
        // within 8 s, the step fails with ANCS_SETUP_DATA_SOURCE_TIMEOUT.
        withTimeoutOrNull(8_000L) {
            dataSourceChannel.receive()
        } ?: Result.failure(ServiceException(ErrorCode2.ANCS_SETUP_DATA_SOURCE_TIMEOUT))
    } catch (e: Exception) {
        "setupDataSource exception. message=${e.message}".let { msg ->
            DiscLog.reportErrorWithTag(tag = AncsConnectTag, msg = msg)
            Result.failure(ServiceException(ErrorCode2.ANCS_SETUP_DATA_SOURCE_EXCEPTION, msg))
        }
    } catch (e: Error) {
        "setupDataSource exception. message=${e.message}".let { msg ->
            DiscLog.reportErrorWithTag(tag = AncsConnectTag, msg = msg)
            Result.failure(ServiceException(ErrorCode2.ANCS_SETUP_DATA_SOURCE_EXCEPTION, msg))
        }
    }
}

suspend fun setupNotificationSource(
    ancsGattService: GattService,
    ancsGatt: GattClient,
): Result<OnDescriptorWriteWrapper> = statAncsConnectFailure { setupNotificationSourceInner(ancsGattService, ancsGatt) }

private suspend fun setupNotificationSourceInner(
    ancsGattService: GattService,
    ancsGatt: GattClient,
): Result<OnDescriptorWriteWrapper> {
    return try {
        DiscLog.logErrorWithTag(tag = AncsConnectTag, msg = "start setupNotificationSource")
        // A failure from enabling the notification-source CCCD returns at once with its specific
        // code, and the wait below is skipped.
        toNotificationSourceResult(ancsGattService, ancsGatt).exceptionOrNull()?.let { e ->
            return Result.failure(e)
        }
        // Whatever Result arrives within 8 s is returned as is. Otherwise the step fails with
        // ANCS_SETUP_NOTIFICATION_SOURCE_TIMEOUT.
        withTimeoutOrNull(8_000L) {
            notificationSourceChannel.receive()
        } ?: Result.failure(ServiceException(ErrorCode2.ANCS_SETUP_NOTIFICATION_SOURCE_TIMEOUT))
    } catch (e: Exception) {
        "setupNotificationSource exception. message=${e.message}".let { msg ->
            DiscLog.reportErrorWithTag(tag = AncsConnectTag, msg = msg)
            Result.failure(ServiceException(ErrorCode2.ANCS_SETUP_NOTIFICATION_SOURCE_EXCEPTION, msg))
        }
    } catch (e: Error) {
        "setupNotificationSource exception. message=${e.message}".let { msg ->
            DiscLog.reportErrorWithTag(tag = AncsConnectTag, msg = msg)
            Result.failure(ServiceException(ErrorCode2.ANCS_SETUP_NOTIFICATION_SOURCE_EXCEPTION, msg))
        }
    }
}

private fun toDataSourceResult(
    ancsGattService: GattService,
    ancsGatt: GattClient,
): Result<Unit> {
    val ret = enableCccd(dataSourceUuid, ancsGattService, ancsGatt)
    // Maps each CccdWriteResult for the data-source characteristic to its own ANCS_DATA_SOURCE_
    // code. The when has no else, so any new CccdWriteResult value needs a branch here and in
    // toNotificationSourceResult.
    return when (ret) {
        CccdWriteResult.SUCCESS -> {
            Result.success(Unit)
        }

        CccdWriteResult.CHARACTERISTIC_NOT_FOUND -> {
            Result.failure(ServiceException(ErrorCode2.ANCS_DATA_SOURCE_CHARACTERISTIC_NOT_FOUND))
        }

        CccdWriteResult.LOCAL_NOTIFICATION_ENABLE_ERROR -> {
            Result.failure(ServiceException(ErrorCode2.ANCS_DATA_SOURCE_LOCAL_NOTIFICATION_ENABLE_FAILED))
        }

        CccdWriteResult.CCCD_NOT_FOUND -> {
            Result.failure(ServiceException(ErrorCode2.ANCS_DATA_SOURCE_CCCD_NOT_FOUND))
        }

        CccdWriteResult.CCCD_WRITE_ERROR_MISSING_BLUETOOTH_CONNECT_PERMISSION -> {
            Result.failure(ServiceException(ErrorCode2.ANCS_DATA_SOURCE_CCCD_WRITE_ERROR_MISSING_BLUETOOTH_CONNECT_PERMISSION))
        }

        CccdWriteResult.CCCD_WRITE_ERROR_DEVICE_NOT_CONNECTED -> {
            Result.failure(ServiceException(ErrorCode2.ANCS_DATA_SOURCE_CCCD_WRITE_ERROR_DEVICE_NOT_CONNECTED))
        }

        CccdWriteResult.CCCD_WRITE_ERROR_PROFILE_SERVICE_NOT_BOUND -> {
            Result.failure(ServiceException(ErrorCode2.ANCS_DATA_SOURCE_CCCD_WRITE_ERROR_PROFILE_SERVICE_NOT_BOUND))
        }

        CccdWriteResult.CCCD_WRITE_ERROR_NOT_ALLOWED -> {
            Result.failure(ServiceException(ErrorCode2.ANCS_DATA_SOURCE_CCCD_WRITE_ERROR_NOT_ALLOWED))
        }

        CccdWriteResult.CCCD_WRITE_ERROR_REQUEST_BUSY -> {
            Result.failure(ServiceException(ErrorCode2.ANCS_DATA_SOURCE_CCCD_WRITE_ERROR_REQUEST_BUSY))
        }

        CccdWriteResult.UNKNOWN -> {
            Result.failure(ServiceException(ErrorCode2.ANCS_DATA_SOURCE_CCCD_WRITE_ERROR_UNKNOWN))
        }
    }
}

/**
 * Does the same mapping as toDataSourceResult, but for the notification-source characteristic and
 * the ANCS_NOTIFICATION_SOURCE_ codes. Only SUCCESS yields Result.success.
 */
private fun toNotificationSourceResult(
    ancsGattService: GattService,
    ancsGatt: GattClient,
): Result<Unit> {
    val ret = enableCccd(notificationSourceUuid, ancsGattService, ancsGatt)
    return when (ret) {
        CccdWriteResult.SUCCESS -> {
            Result.success(Unit)
        }

        CccdWriteResult.CHARACTERISTIC_NOT_FOUND -> {
            Result.failure(ServiceException(ErrorCode2.ANCS_NOTIFICATION_SOURCE_CHARACTERISTIC_NOT_FOUND))
        }

        CccdWriteResult.LOCAL_NOTIFICATION_ENABLE_ERROR -> {
            Result.failure(ServiceException(ErrorCode2.ANCS_NOTIFICATION_SOURCE_LOCAL_NOTIFICATION_ENABLE_FAILED))
        }

        CccdWriteResult.CCCD_NOT_FOUND -> {
            Result.failure(ServiceException(ErrorCode2.ANCS_NOTIFICATION_SOURCE_CCCD_NOT_FOUND))
        }

        CccdWriteResult.CCCD_WRITE_ERROR_MISSING_BLUETOOTH_CONNECT_PERMISSION -> {
            Result.failure(ServiceException(ErrorCode2.ANCS_NOTIFICATION_SOURCE_CCCD_WRITE_ERROR_MISSING_BLUETOOTH_CONNECT_PERMISSION))
        }

        CccdWriteResult.CCCD_WRITE_ERROR_DEVICE_NOT_CONNECTED -> {
            Result.failure(ServiceException(ErrorCode2.ANCS_NOTIFICATION_SOURCE_CCCD_WRITE_ERROR_DEVICE_NOT_CONNECTED))
        }

        CccdWriteResult.CCCD_WRITE_ERROR_PROFILE_SERVICE_NOT_BOUND -> {
            Result.failure(ServiceException(ErrorCode2.ANCS_NOTIFICATION_SOURCE_CCCD_WRITE_ERROR_PROFILE_SERVICE_NOT_BOUND))
        }

        CccdWriteResult.CCCD_WRITE_ERROR_NOT_ALLOWED -> {
            Result.failure(ServiceException(ErrorCode2.ANCS_NOTIFICATION_SOURCE_CCCD_WRITE_ERROR_NOT_ALLOWED))
        }

        CccdWriteResult.CCCD_WRITE_ERROR_REQUEST_BUSY -> {
            Result.failure(ServiceException(ErrorCode2.ANCS_NOTIFICATION_SOURCE_CCCD_WRITE_ERROR_REQUEST_BUSY))
        }

        CccdWriteResult.UNKNOWN -> {
            Result.failure(ServiceException(ErrorCode2.ANCS_NOTIFICATION_SOURCE_CCCD_WRITE_ERROR_UNKNOWN))
        }
    }
}
