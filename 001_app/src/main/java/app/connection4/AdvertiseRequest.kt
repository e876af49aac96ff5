package app.connection4

/**
 * The advertise request a DeviceConnectionAgent.pairDevice call is made under; its callers give it
 * no members.
 */
interface AdvertiseRequest
