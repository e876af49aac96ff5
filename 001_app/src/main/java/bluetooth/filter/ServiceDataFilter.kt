package bluetooth.filter

import android.os.ParcelUuid

/**
 * One service entry of a plug-in's scan filter: the service UUID, an optional UUID mask, and the
 * service data to match (empty for none).
 */
class ServiceDataFilter(
    val uuid: ParcelUuid?,
    val mask: ParcelUuid?,
    val data: ByteArray?,
)
