/*
 * Discovery-stopped event that carries which service type's discovery stopped.
 */
package nsd

import deviceid.DiscCursorWrapper
import deviceid.DiscoveryEvent

class DiscoveryStopped
internal constructor(
  val serviceType: String,
) : DiscCursorWrapper(DiscoveryEvent.DISCOVERY_STOPPED)
