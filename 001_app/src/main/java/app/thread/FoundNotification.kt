/*
 * Event carrying one discovered device from DeviceFoundHandler to ActiveFoundTransition.
 */
package app.thread

import app.contract.BluetoothDiscoverResult
import app.thread.DeviceStatusMessage.FOUND_NOTIFICATION

class FoundNotification(val device: BluetoothDiscoverResult) : DiscoverEvent(FOUND_NOTIFICATION)
