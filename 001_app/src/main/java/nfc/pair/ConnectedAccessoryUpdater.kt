/*
 * Logs the previous and new NFC accessory, then stores the given accessory in the owner's pair
 * state.
 */
package nfc.pair

import device2.DeviceInfo2

class ConnectedAccessoryUpdater(private val owner: NfcPair) : Function1<DeviceInfo2, Unit> {
    override fun invoke(accessory: DeviceInfo2) {
        this.owner.logger.warn("set connected nfc accessory: " + this.owner.pairState.nfcAccessory + " -> " + accessory)
        this.owner.pairState.nfcAccessory = accessory
    }
}
