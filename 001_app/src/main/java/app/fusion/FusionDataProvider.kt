/*
 * Lookups of display names, discovered device records and LAN service snapshots, keyed by protocol
 * device id or discovery result id; every result is nullable.
 */
package app.fusion

import app.contract.ProtocolDeviceId
import app.discovery3.DiscoveredDeviceRecord
import app.discovery3.NsdLanServiceInfoSnapshot
import app.listener2.DiscResultId

/**
 * Device-record lookups exposed through [FusionSession.provider].
 */
interface FusionDataProvider {
    fun getDisplayName(protocolDeviceId: ProtocolDeviceId): String?
    fun getDiscoveredRecord(discResultId: DiscResultId): DiscoveredDeviceRecord?
    fun getServiceSnapshot(discResultId: DiscResultId): NsdLanServiceInfoSnapshot?
}
