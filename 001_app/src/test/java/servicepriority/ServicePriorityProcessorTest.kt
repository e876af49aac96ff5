package servicepriority

import android.content.Intent
import com.oplus.peldato.PeldaToApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.ConcurrentHashMap

/**
 * Raising a woken client service's priority: the service is bound once per action while its
 * dispatches keep coming; an intent without an action binds nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class ServicePriorityProcessorTest {

    @Suppress("UNCHECKED_CAST")
    private val proxies = ServicePriorityProcessor::class.java.getDeclaredField("processors")
        .apply { isAccessible = true }.get(null) as ConcurrentHashMap<String, ServicePriorityProcessor.RaisePriorityProxy>

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        proxies.remove("com.test.app.RAISE")?.scheduleJob?.cancel()
    }

    @Test
    fun theServiceIsBoundOncePerActionAndNotWithoutOne() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val processor = ServicePriorityProcessor.instance.value
        processor.dispatch(Intent())
        assertEquals(0, app.boundServiceConnections.size)

        processor.dispatch(Intent("com.test.app.RAISE").setPackage("com.test.app"))
        processor.dispatch(Intent("com.test.app.RAISE").setPackage("com.test.app"))
        assertEquals(1, app.boundServiceConnections.size)
    }
}
