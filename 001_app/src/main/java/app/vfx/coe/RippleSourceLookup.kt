/*
 * Casts an entry's value to a HashMap and returns its ChannelData under "uRippleSource", or null
 * when absent.
 */
package app.vfx.coe

import com.oplus.vfxsdk.common.ChannelData

class RippleSourceLookup : (Map.Entry<*, *>) -> ChannelData? {
    private val rippleKey = "uRippleSource"

    override fun invoke(entry: Map.Entry<*, *>): ChannelData? {
        val channelMap = entry.value as HashMap<*, *>
        return channelMap.get(rippleKey) as ChannelData?
    }
}
