package ancs

import ble.packet2.OptionsWrapper

/**
 * eventType is always GATT_DISCONNECT; the payload carries the disconnected device's address data.
 */
class AncsGattDisconnectEvent(val payload: OptionsWrapper) :
    AncsEvent(eventType = AncsEventType.GATT_DISCONNECT)
