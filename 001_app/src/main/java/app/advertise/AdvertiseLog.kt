package app.advertise

import app.logging.TaggedLogger

/**
 * The Bluetooth advertiser's log: every message is prefixed "-- BEA-ADV --".
 */
object AdvertiseLog {
    val logger: TaggedLogger = TaggedLogger("BEA-ADV", "BluetoothAdvertiser")
}
