/*
 * Groups three string ids: modelId, remoteDeviceId and seekerSpDeviceId.
 */
package pair.persistence

data class DeviceIdFilterInfo(val modelId: String, val remoteDeviceId: String, val seekerSpDeviceId: String)
