package product

import app.discovery3.DiscoveredDeviceRecord
import app.listener2.DiscResultId
import app.proto.PantaUtils

/**
 * The discovery record (product info) that the current discovery session holds for this result id;
 * null when there is no session or the entry has aged out.
 */
fun DiscResultId.resolveProductInfo(): DiscoveredDeviceRecord? = PantaUtils.entryOf(this)
