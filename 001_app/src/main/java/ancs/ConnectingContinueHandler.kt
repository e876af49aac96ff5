/*
 * Finishes an ANCS connection once a GATT link exists. It discovers the ANCS service, then sets up
 * the data source and the notification source; any failure there moves the machine to DISCONNECT
 * with its own error code. It then gathers a register id and an owner app id, and if the machine
 * is still CONNECTING it records the current consumer and enters CONNECTED. For bind contexts it
 * also starts the bind request in a separate coroutine and caches the terminal info. It also
 * starts a two-hourly bind-history query if no earlier call has started it.
 */
package ancs

import applog.AppLog
import app.ancs.AncsCache
import app.ancs.TerminalInfoExt
import com.oplus.pantaconnect.discovery.discover.TerminalInfo
import java.util.Timer
import kotlinx.coroutines.launch
import app.log5.DiscLog
import encoding.maskLeadingHalf
import timer.AncsBindDeviceTimer
import timer.QueryBindHistoryTask
import app.proto.PantaUtils.Companion.getPublicAddressOrDefault

/**
 * 处理 CONTINUE_CONNECT_REQUEST 事件
 */
class ConnectingContinueHandler(private val stateMachine: AncsStateMachine) {

    /**
     * Unlike the bind handler, this makes no connectionId check; state is checked only once, just
     * before the result is committed.
     */
    suspend fun handle(event: AncsEvent) {
        if (event !is ContinueConnectEvent) return

        val hashCode = event.hashCode()
        val context = event.context
        // getOrNull turns a failed tag lookup into null rather than throwing.
        val publicAddressInfo = context.device.getTag().getOrNull()
        val connectingAddress = context.connectingAddress
        // The connecting address is passed as the default; orEmpty turns a null result into an
        // empty string for logs, terminal info and the cache key.
        val publicBluetoothAddress = getPublicAddressOrDefault(publicAddressInfo, connectingAddress).orEmpty()
        val isBind = context.isBind

        val discoverResult = discoverAncsService(context.gatt)
        val discoverError = discoverResult.exceptionOrNull()
        if (discoverError != null) {
            DiscLog.e("AncsStateMachine", "[${stateMachine.ancsState}][CONTINUE_CONNECT_REQUEST($hashCode)] discoverAncsService failed, ancsConnectingInfo=${stateMachine.ancsConnectingInfo}, publicBluetoothAddress=${publicBluetoothAddress.maskLeadingHalf()}, error=$discoverError")
            stateMachine.changeStateInternal(AncsState.DISCONNECT, event, AncsError(stateMachine.ancsState, AncsErrorCode.DISCOVER_ANCS_SERVICES_FAILED, event.type.name))
            return
        }
        // Discovery yields its own GATT client, which replaces the one in the context and in the
        // connecting info; every later step uses it.
        val (ancsService, ancsGatt) = discoverResult.getOrThrow()
        context.gatt = ancsGatt
        // Safe call: if the info has been cleared meanwhile, nothing is recorded.
        stateMachine.ancsConnectingInfo?.ancsGatt = ancsGatt
        DiscLog.d("AncsStateMachine", "[${stateMachine.ancsState}][CONTINUE_CONNECT_REQUEST($hashCode)] discoverAncsService success, ancsConnectingInfo=${stateMachine.ancsConnectingInfo}, publicBluetoothAddress=${publicBluetoothAddress.maskLeadingHalf()}")

        // The data source is set up first, then the notification source; the handler stops at the
        // first failure.
        val dataSourceError = setupDataSource(ancsService, ancsGatt).exceptionOrNull()
        if (dataSourceError != null) {
            DiscLog.e("AncsStateMachine", "[${stateMachine.ancsState}][CONTINUE_CONNECT_REQUEST($hashCode)] setupDataSource failed, ancsConnectingInfo=${stateMachine.ancsConnectingInfo}, publicBluetoothAddress=${publicBluetoothAddress.maskLeadingHalf()}, error=$dataSourceError")
            stateMachine.changeStateInternal(AncsState.DISCONNECT, event, AncsError(stateMachine.ancsState, AncsErrorCode.SETUP_DATASOURCE_FAILED, event.type.name))
            return
        }
        DiscLog.d("AncsStateMachine", "[${stateMachine.ancsState}][CONTINUE_CONNECT_REQUEST($hashCode)] setupDataSource success, ancsConnectingInfo=${stateMachine.ancsConnectingInfo}, publicBluetoothAddress=${publicBluetoothAddress.maskLeadingHalf()}")

        val notificationSourceError = setupNotificationSource(ancsService, ancsGatt).exceptionOrNull()
        if (notificationSourceError != null) {
            DiscLog.e("AncsStateMachine", "[${stateMachine.ancsState}][CONTINUE_CONNECT_REQUEST($hashCode)] setupNotificationSource failed, ancsConnectingInfo=${stateMachine.ancsConnectingInfo}, publicBluetoothAddress=${publicBluetoothAddress.maskLeadingHalf()}, error=$notificationSourceError")
            stateMachine.changeStateInternal(AncsState.DISCONNECT, event, AncsError(stateMachine.ancsState, AncsErrorCode.SETUP_NOTIFICATION_SOURCE_FAILED, event.type.name))
            return
        }
        DiscLog.d("AncsStateMachine", "[${stateMachine.ancsState}][CONTINUE_CONNECT_REQUEST($hashCode)] setupNotificationSource success, ancsConnectingInfo=${stateMachine.ancsConnectingInfo}, publicBluetoothAddress=${publicBluetoothAddress.maskLeadingHalf()}")

        val protocolDeviceId = event.context.protocolDeviceId
        val deviceName = event.context.deviceName
        val deviceType = event.context.deviceType
        // Built here but used only in the isBind branch, where it is cached under the public
        // address.
        val terminalInfo = TerminalInfo(protocolDeviceId.deviceIdHex, deviceName, deviceType, deviceAddress = publicBluetoothAddress)

        // A failed lookup does not abort the connection; only a warning is logged.
        val registerIdResult = stateMachine.registerService.getRegisterId()
        if (registerIdResult.exceptionOrNull() != null) {
            DiscLog.w("AncsStateMachine", "[${stateMachine.ancsState}][CONTINUE_CONNECT_REQUEST($hashCode)] getRegisterId failed, use empty string. ancsConnectingInfo=${stateMachine.ancsConnectingInfo}, publicBluetoothAddress=${publicBluetoothAddress.maskLeadingHalf()}")
        }
        // Example: a failed getRegisterId gives "" here, which is then stored in the consumer and
        // sent with the bind request.
        val registerId: String = registerIdResult.getOrDefault("")

        // A null duid is handled the same way: one warning, then an empty string.
        val ownerAppId: String = stateMachine.registerRepository.getDuid() ?: run {
            DiscLog.w("AncsStateMachine", "[${stateMachine.ancsState}][CONTINUE_CONNECT_REQUEST($hashCode)] getDuid failed, use empty string. ancsConnectingInfo=${stateMachine.ancsConnectingInfo}, publicBluetoothAddress=${publicBluetoothAddress.maskLeadingHalf()}")
            ""
        }

        DiscLog.d("AncsStateMachine", "[${stateMachine.ancsState}][CONTINUE_CONNECT_REQUEST($hashCode)] ANCS connected, ancsConnectingInfo=${stateMachine.ancsConnectingInfo}, publicBluetoothAddress=${publicBluetoothAddress.maskLeadingHalf()}, isBind=$isBind")

        val ancsState = stateMachine.ancsState
        // State may have changed during the suspending setup steps; if it is no longer CONNECTING,
        // this returns without setting the consumer or changing state.
        if (ancsState != AncsState.CONNECTING) {
            DiscLog.w("AncsStateMachine", "[$ancsState][CONTINUE_CONNECT_REQUEST($hashCode)] ANCS state is not CONNECTING, something wrong.")
            return
        }

        // currentConsumer is filled before CONNECTED is entered.
        stateMachine.currentConsumer = ConnectionInfo2(
            publicBluetoothAddress,
            connectingAddress,
            protocolDeviceId,
            deviceType,
            deviceName,
            ancsGatt,
            context.connectionId,
            registerId,
            ownerAppId
        )
        // Entered without an error; the bind steps below run only after the state change.
        stateMachine.changeStateInternal(AncsState.CONNECTED, event)

        // Only bind contexts request binding, update the cache and touch the timer; other contexts
        // stop at CONNECTED.
        if (isBind) {
            val requestHashCode = event.hashCode()
            DiscLog.d("AncsStateMachine", "[${stateMachine.ancsState}][${event.type}($requestHashCode)] requestBind params=(${ownerAppId.maskLeadingHalf()}, ${protocolDeviceId.displayId}, ${registerId.maskLeadingHalf()})")
            // The bind request runs in its own coroutine, so the caching and timer start below do
            // not wait for it.
            stateMachine.scope.launch {
                RequestBindContinuation(stateMachine, ownerAppId, protocolDeviceId, registerId, event, requestHashCode)()
            }

            AppLog.d("AncsBindingRepository", "insertTerminalInfo protocolDeviceId=${terminalInfo.deviceId.maskLeadingHalf()}")
            // Keyed by public address, so a later bind with the same address overwrites the entry.
            AncsCache.terminalInfoMap[terminalInfo.deviceAddress] = TerminalInfoExt(terminalInfo, true, connectingAddress)

            val handleQueryBindHistory = stateMachine::handleQueryBindHistory
            // 定时查询绑定历史，只启动一次
            try {
                // canStart is shared across calls: the first bind connection to see it true flips
                // it to false and schedules the task, and later ones only log.
                val canStart = AncsBindDeviceTimer.canStart
                if (!canStart.get()) {
                    DiscLog.d("AncsBindDeviceTimer", "Timer is started")
                } else {
                    canStart.set(false)
                    // The first run comes after 7,200,000 ms, which is two hours, and it then
                    // repeats every two hours on the new Timer's thread.
                    Timer().schedule(QueryBindHistoryTask(handleQueryBindHistory), 7200000L, 7200000L)
                }
            } catch (error: Exception) {
                // Exceptions and Errors from starting the timer are both logged and swallowed, so
                // a timer failure leaves the CONNECTED state as it is.
                DiscLog.e("AncsBindDeviceTimer", "startTimer failed, error=$error")
            } catch (error: Error) {
                DiscLog.e("AncsBindDeviceTimer", "startTimer failed, error=$error")
            }
        }
    }
}
