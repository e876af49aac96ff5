/*
 * Wraps a DeviceManagerImpl so it can be passed around as a single value.
 */
package app.devicemgr

class DeviceMgrHolder(val manager: DeviceManagerImpl)
