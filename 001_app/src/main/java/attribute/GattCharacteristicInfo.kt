package attribute

/**
 * One characteristic of a GATT service, named by its UUID string, with the descriptors it carries.
 */
class GattCharacteristicInfo(val uuid: String) {
    val descriptors: MutableList<GattDescriptorInfo> = ArrayList()
}
