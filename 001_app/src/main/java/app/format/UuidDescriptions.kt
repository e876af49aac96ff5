package app.format

import utils.CommonUtils
import java.util.UUID

/** utils.CommonUtils' names of GATT service and descriptor UUIDs, in the extension form. */
fun UUID.describeServiceUuid(): String = CommonUtils.describeServiceUuid(this)

fun UUID.describeDescriptorUuid(): String = CommonUtils.describeDescriptorUuid(this)
