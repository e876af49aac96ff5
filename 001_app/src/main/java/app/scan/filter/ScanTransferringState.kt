package app.scan.filter

import java.util.concurrent.atomic.AtomicBoolean

/**
 * BLE scan transferring state holder.
 */
object ScanTransferringState {
    /**
     * Whether Bluetooth is currently transferring.
     */
    val transferring = AtomicBoolean(false)
}
