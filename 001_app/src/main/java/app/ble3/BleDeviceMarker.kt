/*
 * Declares an empty marker interface with no members to implement.
 */
package app.ble3

public interface BleDeviceMarker
