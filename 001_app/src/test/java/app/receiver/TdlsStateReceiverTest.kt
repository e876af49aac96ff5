package app.receiver

import android.content.Intent
import app.wifi.WifiBroadcastConstants
import com.oplus.peldato.PeldaToApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import sysevent.SysEventTopic

/**
 * The P2P TDLS link's broadcast, through the receiver that the status registry starts for the TdlsState topic
 * (the BLE service monitor's P2P flag): the broadcast itself is handed on, for its subscriber to read the state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class TdlsStateReceiverTest : StatusRegistryTestBase() {

    @Test
    fun theTdlsLinksStateReachesItsSubscriber() {
        subscribe(SysEventTopic.TdlsState)
        send(Intent(WifiBroadcastConstants.tdlsConnectionStateChangeAction)
            .putExtra(WifiBroadcastConstants.tdlsConnectionStateExtra, true))
        send(Intent(WifiBroadcastConstants.tdlsConnectionStateChangeAction))

        assertEquals(counted(SysEventTopic.TdlsState to true, SysEventTopic.TdlsState to false), heard(2) {
            it.topic to (it.data as Intent).getBooleanExtra(WifiBroadcastConstants.tdlsConnectionStateExtra, false)
        })
    }
}
