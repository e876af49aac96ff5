package app.mapping

/** The protocol device id of the connected accessory with this id; null when none is known. */
fun AppUtils.getProtocolDeviceIdById(accessoryId: Long): ByteArray? =
    datatrans.transport.AccessoryController.getAccessoryInfo(accessoryId)?.protocolDeviceId?.takeIf { it.isNotEmpty() }
