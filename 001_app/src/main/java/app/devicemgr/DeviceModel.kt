package app.devicemgr

/**
 * A device's model as the device manager keeps it: the kind of value that its sources observe and
 * its handlers and providers hand on.
 */
interface DeviceModel
