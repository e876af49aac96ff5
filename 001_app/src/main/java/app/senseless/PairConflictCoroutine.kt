/*
 * Waits 10000 ms, clears networking.pairConflictRefused and logs a warning, which lifts the block
 * that onChanged in SenselessDiscoveryListener applies while that flag is set.
 */
package app.senseless

import com.oplus.pantaconnect.connectionservice.senseless.SenselessNetworkingImpl
import app.logging2.ConnectionLog
import kotlinx.coroutines.delay

class PairConflictCoroutine(
    private val networking: SenselessNetworkingImpl
) {
    suspend operator fun invoke() {
        delay(10000L)
        networking.pairConflictRefused = false
        ConnectionLog.logConnectionWarningTagged(
            tag = "SenselessNetworkingImpl",
            msg = "handlePairConflict, re-enable do senseless connection."
        )
    }
}
