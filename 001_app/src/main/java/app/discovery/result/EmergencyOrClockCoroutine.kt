/*
 * Suspends until the repository's lazily created timer buffer yields a value, then returns true.
 */
package app.discovery.result

internal class EmergencyOrClockCoroutine(private val repository: AgingDiscResultRepository) {
    suspend fun trySchedule(): Boolean {
        repository.lazyTimer.value.buffer.receive()
        return true
    }
}
