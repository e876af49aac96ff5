package com.heytap.smarthome.scan.util

import org.junit.Assert.assertEquals
import org.junit.Test

/** Which channel an AP's frequency is on, as the vendor-element scan picks the channels it probes. */
class ChannelUtilTest {

    @Test
    fun eachBandGivesItsChannelAnd2_4GHzChannelsTheirProbeFrequency() {
        assertEquals(1, ChannelUtil.convertFrequencyMhzToChannel(2412))
        assertEquals(6, ChannelUtil.convertFrequencyMhzToChannel(2437))
        assertEquals(14, ChannelUtil.convertFrequencyMhzToChannel(2484))
        assertEquals(36, ChannelUtil.convertFrequencyMhzToChannel(5180))
        assertEquals(165, ChannelUtil.convertFrequencyMhzToChannel(5825))
        assertEquals(3, ChannelUtil.convertFrequencyMhzToChannel(5955))
        assertEquals(ChannelUtil.UNSPECIFIED, ChannelUtil.convertFrequencyMhzToChannel(5900))
        assertEquals(ChannelUtil.UNSPECIFIED, ChannelUtil.convertFrequencyMhzToChannel(0))

        assertEquals(2412, ChannelUtil.convertFrequencyToChannelFrequency(2412))
        assertEquals(2457, ChannelUtil.convertFrequencyToChannelFrequency(2457))
        assertEquals(2472, ChannelUtil.convertFrequencyToChannelFrequency(2472))
    }
}
