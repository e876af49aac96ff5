/*
 * An ANCS event of type GATT_DISCONNECT that carries its disconnect info.
 */
package ancs

class AncsGattDisconnectEvent(val payload: GattDisconnectInfo) :
    AncsEvent(eventType = AncsEventType.GATT_DISCONNECT)
