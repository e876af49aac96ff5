/*
 * Pairing options, all off by default, with an empty mixed-device list.
 */
package discoverydata

public data class ViewPairStrategy(
   val isDoPairDirectly: Boolean = false,
   val isScpConnect: Boolean = false,
   val isMixConnect: Boolean = false,
   val mixDeviceList: List<MixDeviceInfo> = ArrayList()
) {
}
