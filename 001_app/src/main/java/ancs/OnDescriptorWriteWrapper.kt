/*
 * Pairs a GATT client with one of its descriptors as a single value.
 */
package ancs

import app.ble3.GattClient
import app.ble3.GattDescriptor

data class OnDescriptorWriteWrapper(val gatt: GattClient, val descriptor: GattDescriptor)
