package app.beacon

import app.blr.EirBluetoothController
import app.log3.BeaconLogger

/**
 * The owner that the beacon tasks run against: the Bluetooth controller that starts and stops
 * beacon advertising and discovery, and the logger that the tasks write to.
 */
class BeaconCallMethodProcessor {
    @JvmField
    val logger = BeaconLogger("BEA-IPC", "BeaconCallMethodProcessor")

    /** Built on the first task that needs it; building it resolves the Context. */
    val controller: EirBluetoothController by lazy { EirBluetoothController() }
}
