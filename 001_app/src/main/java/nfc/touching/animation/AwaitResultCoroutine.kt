/*
 * Suspends until the given deferred completes, then returns its value or rethrows its failure.
 */
package nfc.touching.animation

import kotlinx.coroutines.Deferred

class AwaitResultCoroutine(
    private val deferred: Deferred<*>
) {

    suspend fun run(): Any? {
        return deferred.await()
    }
}
