package app.connection4

/**
 * What DeviceConnectionAgent.queryDevice asks a device about; its callers give it no members.
 */
interface QueryTarget
