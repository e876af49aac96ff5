/*
 * Base event passed to trigger; its type selects the state's registered transition.
 */
package app.thread

open class DiscoverEvent(val type: DeviceStatusMessage?)
