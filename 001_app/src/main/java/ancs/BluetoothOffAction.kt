/*
 * Sends the state machine a stop request labelled "bluetooth off", with kind 0.
 */
package ancs


class BluetoothOffAction(val client: AncsClient) : Function0<Unit> {
    override operator fun invoke() {
        client.stateMachine.trigger(StopRequestEvent(QueryPayload("bluetooth off", 0)))
    }
}
