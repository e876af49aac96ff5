/*
 * Sends the state machine a stop request labelled "quick device switch off", with kind 0.
 */
package ancs


class QuickSwitchOffAction(val client: AncsClient) : Function0<Unit> {
    override operator fun invoke() {
        client.stateMachine.trigger(StopRequestEvent(QueryPayload("quick device switch off", 0)))
    }
}
