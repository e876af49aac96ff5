/*
 * Builds a P2P_THIS_DEVICE_CHANGED update event. It fetches the local p2p device info and the
 * local interface addresses, each within a 3-second timeout, and stores the device info in the
 * shared reference. It then fills the event with a copy of the processor's network info that
 * carries the new MAC and IP values. The deferred channel is completed only after that copy has
 * been edited.
 */
package app.drarelor

import app.wifip2p.P2pDeviceInfo
import hotspot.model.NetworkInfo2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import p2p.info.P2pInfoException

/** 处理p2p this device 变化更新事件。 */
internal class HandleP2pThisDeviceChanged(
    private val processor: DrareLorUpdateProcessor,
    private val p2pInfoRef: Ref.ObjectRef<P2pDeviceInfo?>,
    private val channel: CompletableDeferred<DrareLorUpdateProcessor.UpdateEvent?>,
    private val updateEvent: DrareLorUpdateProcessor.UpdateEvent,
) {
  suspend fun run() {
    // The two timed waits run one after the other, so a run can take about six seconds before it
    // fails.
    val p2pDeviceInfo: P2pDeviceInfo? =
        withTimeoutOrNull(
            3000L,
            { processor.collector.getP2pDeviceInfoSuspend() },
        )
    // Null on timeout. As read below, first holds the IPv4 address and second the IPv6 address.
    val p2pInfo: Pair<String?, String?>? = withTimeoutOrNull(3000L) { getP2pLocalInterfaceInfoSuspend() }
    // Throws before the shared reference or the event is touched, so a failed lookup leaves both
    // unchanged.
    if (p2pDeviceInfo == null) {
      throw P2pInfoException("Unable to obtain local p2p device info!")
    }
    p2pInfoRef.element = p2pDeviceInfo
    // The copy is taken while holding the monitor of processor.networkInfo, and all edits go to
    // the copy, not the shared object.
    synchronized(processor.networkInfo) {
      val deepCopy2 = NetworkInfo2.NetworkInfoCopier.copy(processor.networkInfo)
      updateEvent.networkInfo = deepCopy2
      val localP2pInfo = deepCopy2.p2pInfo
      // A null deviceAddress falls back to the fixed constant string.
      localP2pInfo.localP2pMacAddress = p2pInfoRef.element!!.deviceAddress ?: "02:00:00:00:00:00"
      var pair = p2pInfo

      // A missing pair or a missing element becomes an empty string. For example, a timed-out
      // lookup sets both addresses to "".
      val localIpv4Address: String = if (pair?.first == null) "" else pair.first!!
      val localIpv6Address: String = if (pair?.second == null) "" else pair.second!!
      localP2pInfo.localIpv4Address = localIpv4Address
      localP2pInfo.localIpv6Address = localIpv6Address
      updateEvent.eventType = DrareLorUpdateProcessor.EventType.P2P_THIS_DEVICE_CHANGED_TYPE
    }
    channel.complete(updateEvent)
  }
}
