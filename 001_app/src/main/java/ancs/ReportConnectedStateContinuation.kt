package ancs

import app.log5.DiscLog
import com.oplus.pantaconnect.discovery.discover.TerminalInfo

class ReportConnectedStateContinuation(
    private val stateMachine: AncsStateMachine,
    private val description: String,
) {
    /**
     * Informs the listener only while the state is CONNECTED. In any other state it just logs.
     */
    operator fun invoke() {
        val currentState = stateMachine.state
        val ancsConsumer: AncsConnectInfo? = stateMachine.currentConsumer
        DiscLog.i(
            "AncsStateMachine",
            "[$currentState] reportConnectedStateOrNothing ancsConsumer=${ancsConsumer?.hashCode()}, desc=$description"
        )
        if (currentState == AncsState.CONNECTED) {
            // currentConsumer is read again here. With no consumer, nothing is reported even in
            // CONNECTED.
            val consumer: AncsConnectInfo = stateMachine.currentConsumer ?: return
            stateMachine.ancsListener.onStateTransition(
                AncsState.CONNECTED,
                AncsStateConfig(
                    publicBluetoothAddress = consumer.publicBluetoothAddress,
                    connectingAddress = consumer.connectingAddress,
                    terminalInfo = TerminalInfo(
                        deviceId = consumer.protocolDeviceId.getDeviceIdHex(),
                        name = consumer.connectionName,
                        type = consumer.protocolType,
                        publicBluetoothAddress = consumer.publicBluetoothAddress,
                    ),
                    ancsAddress = consumer.ancsAddress,
                    connectionReason = consumer.connectionReason,
                )
            )
        }
    }
}
