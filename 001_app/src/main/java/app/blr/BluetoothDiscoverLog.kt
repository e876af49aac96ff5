/*
 * Holds one shared logger tagged for Bluetooth beacon discovery messages.
 */
package app.blr

import app.log3.BeaconLogger

object BluetoothDiscoverLog {
    val log = BeaconLogger("BEA-DIS", "BluetoothDiscover")
}
