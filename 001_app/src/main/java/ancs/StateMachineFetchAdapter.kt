/*
 * Each call runs the state machine's bind-history query with an empty string argument.
 */
package ancs

internal class StateMachineFetchAdapter(val stateMachine: AncsStateMachine) : suspend () -> Unit {
    override suspend operator fun invoke() {
        stateMachine.handleQueryBindHistory("")
    }
}
