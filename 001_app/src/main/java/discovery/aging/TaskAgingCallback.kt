/*
 * onInactive gets each aging cycle's retired tasks; runAging is called by helpers.
 */
package discovery.aging

interface TaskAgingCallback {
    suspend fun runAging()
    fun onInactive(inactive: MutableList<AgingTask>)
}
