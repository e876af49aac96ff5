package attribute

/**
 * One descriptor of a GATT characteristic, named by its UUID string. Equal by UUID, so a
 * characteristic lists each descriptor once.
 */
data class GattDescriptorInfo(val uuid: String)
