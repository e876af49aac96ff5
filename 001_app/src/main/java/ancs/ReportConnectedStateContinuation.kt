/*
 * Reports the connected state to ancsListener, but only when the state machine is CONNECTED and
 * has a current consumer; otherwise it only logs. The config it passes on is built from that
 * consumer, plus the register id and duid looked up at call time.
 */
package ancs

import app.log5.DiscLog
import com.oplus.pantaconnect.discovery.discover.TerminalInfo

class ReportConnectedStateContinuation(
    private val stateMachine: AncsStateMachine,
    private val description: String,
) {
    operator fun invoke() {
        val currentState = stateMachine.state
        val ancsConsumer: ConnectionInfo2? = stateMachine.currentConsumer
        DiscLog.i(
            "AncsStateMachine",
            "[$currentState] reportConnectedStateOrNothing ancsConsumer=${ancsConsumer?.hashCode()}, desc=$description"
        )
        if (currentState == AncsState.CONNECTED) {
            // currentConsumer is read again here, and a null value at this point ends the call
            // silently.
            val consumer: ConnectionInfo2 = stateMachine.currentConsumer ?: return
            // A failed register-id lookup and a null duid both become empty strings rather than
            // stopping the report.
            stateMachine.ancsListener.onStateTransition(
                AncsState.CONNECTED,
                AncsStateConfig(
                    publicBluetoothAddress = consumer.publicBluetoothAddress,
                    privateBluetoothAddress = consumer.connectingAddress,
                    terminalInfo = TerminalInfo(
                        deviceId = consumer.protocolDeviceId.deviceIdHex,
                        deviceName = consumer.connectionName,
                        deviceType = consumer.protocolType,
                        deviceAddress = consumer.publicBluetoothAddress,
                    ),
                    registerId = stateMachine.registerService.getRegisterId().getOrDefault(""),
                    duid = stateMachine.registerRepository.getDuid().orEmpty(),
                )
            )
        }
    }
}
