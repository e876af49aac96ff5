package app.account.ndsf

import com.oplus.ndsf.client.AccountProxy
import com.oplus.ndsf.client.NdsfClient
import com.oplus.peldato.PeldaToApplication
import lan2.LanServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The NDSF account service's account-event listeners: a listener that is registered and then unregistered is
 * no longer among the account proxy's listeners.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NdsfAccountServiceTest {

    @Test
    fun anUnregisteredListenerIsReleased() {
        System.load(System.getProperty("cpkit.library"))
        val context = RuntimeEnvironment.getApplication()
        val listeners = (NdsfClient.getInstance(context).services["account"] as AccountProxy).b
        val before = listeners.size
        val service = NdsfAccountService(context)
        // The server registers its own listener as it starts; the same listener is registered once more here.
        val listener = LanServer().listener

        service.addAccountStateListener(listener)
        service.unRegisterAccountStateListener(listener)
        assertEquals(before, listeners.size)
    }
}
