/*
 * Holds one shared logger with the advertiser tags, for reuse.
 */
package app.blr

import app.log3.BeaconLogger

object BluetoothAdvertiserLog {
    val log = BeaconLogger("BEA-ADV", "BluetoothAdvertiser")
}
