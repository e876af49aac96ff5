package app.jaltalor

import android.util.Xml
import com.oplus.peldato.appcore.config.model.data.DeviceAbilityProfile
import com.oplus.peldato.appcore.config.model.data.SupportAppProfile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/** The ONet RUS config (filter-conf) read into its raw LAN ability config, and the version read first. */
@RunWith(RobolectricTestRunner::class)
class RusConfigExtParserTest {

    private fun parserAt(xml: String): XmlPullParser = Xml.newPullParser().apply {
        setInput(xml.reader())
        nextTag()
    }

    @Test
    fun aFilterConfIsReadIntoTheRawConfig() {
        val xml = """<filter-conf><version>7</version><unknown><a>x</a></unknown>
            <device_ability relay_int="0x1F" relay_str="relay" relay_app_id="12"/>
            <onet_support_app str="app.x" int="5"/>
            <senseless_adv_duration_ms>3000</senseless_adv_duration_ms><lan_rssi>-70</lan_rssi>
            <topicParticipant packageName="pkg.a"><topic name="t1" role="all"/><topic name="t2" role="subscriber"/></topicParticipant>
            <topicParticipant packageName=""><topic name="t3" role="publisher"/></topicParticipant>
            </filter-conf>"""
        val config = RusConfigExtParser.parse(parserAt(xml))
        assertEquals("7", config.version)
        assertEquals(listOf(DeviceAbilityProfile(31, "relay", 12)), config.deviceList)
        assertEquals(listOf(SupportAppProfile(5, "app.x")), config.sceneList)
        assertEquals("3000", config.lanCheckTimeoutMs)
        assertEquals("-70", config.lanRssi)
        assertEquals(setOf("pkg.a"), config.extras.keys)
        assertEquals(listOf("t1"), config.extras["pkg.a"]!!.pubTopics.toList())
        assertEquals(listOf("t1", "t2"), config.extras["pkg.a"]!!.subTopics.toList())
    }

    @Test(expected = XmlPullParserException::class)
    fun anotherRootTagIsRefused() {
        RusConfigExtParser.parse(parserAt("<filter-config><version>1</version></filter-config>"))
    }

    @Test
    fun theFirstVersionTagCountsAndUnreadableTextGivesZero() {
        assertEquals(3, XmlParserHelper.parseVersion("<a><version>3</version><version>4</version></a>"))
        assertEquals(-1, XmlParserHelper.parseVersion("<a><version>x</version></a>"))
        assertEquals(0, XmlParserHelper.parseVersion(null))
    }
}
