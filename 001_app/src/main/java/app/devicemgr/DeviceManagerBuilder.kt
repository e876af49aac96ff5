/*
 * Factory contract whose one method builds a DeviceManagerImpl.
 */
package app.devicemgr

interface DeviceManagerBuilder {
    fun build(): DeviceManagerImpl
}
