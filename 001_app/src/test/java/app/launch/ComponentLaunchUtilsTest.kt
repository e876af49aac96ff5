package app.launch

import android.content.Context
import app.codec.CommonUtils
import app.contract.DeviceType2
import app.di3.ServiceContainer
import com.oplus.pantaconnect.agents.StrategyType
import com.oplus.pantaconnect.fusionservice.BroadcastConfig
import com.oplus.pantaconnect.fusionservice.FusionWakeupParams
import com.oplus.pantaconnect.fusionservice.IntentParams
import com.oplus.pantaconnect.fusionservice.PullUpStrategyType
import com.oplus.pantaconnect.sdk.discovery.fusion.Identity
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceInfo
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode
import com.oplus.pantaconnect.sdk.discovery.fusion.TerminalInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import moduledsl.buildConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import statistics.StatisticsTracker

/**
 * A wakeup pulls up its component once, with the node's identity, then the strategy's minimum interval blocks
 * a repeat, also one that comes before the first launch has run. The launch statistics keep the first tracker
 * they see in the JVM, and the frequency limits outlive a test, so the test asserts through the broadcasts sent
 * for an action of its own and waits for the launches' own jobs.
 */
@RunWith(RobolectricTestRunner::class)
class ComponentLaunchUtilsTest {

    /** Runs [launch] and waits until the launch jobs it started have ended. */
    private fun launchAndWait(launch: () -> Unit) {
        val jobs = LauncherRegistry.scope.coroutineContext[Job]!!
        val before = jobs.children.toSet()
        launch()
        runBlocking { withTimeout(10_000) { (jobs.children.toSet() - before).forEach { it.join() } } }
    }

    private val context: Context = RuntimeEnvironment.getApplication()
    private val node = ServiceNode(
        "svc", ServiceInfo("svc", byteArrayOf(1)),
        TerminalInfo("dev", "phone", DeviceType2.ALL, identity = Identity("acct", "group", "contact")), StrategyType.BLE
    )

    /** A broadcast wakeup of a fresh action under CONSERVATIVE_BACKGROUND, which needs 60 s between launches. */
    private fun wakeup(action: String): FusionWakeupParams {
        // The statistics resolve a tracker on their first report; a blocked launch reports at once.
        if (ServiceContainer.registry.resolve(StatisticsTracker::class.java) == null) {
            ServiceContainer.registry.loadComponents(
                listOf(CommonUtils.buildConfig { single<StatisticsTracker> { StatisticsTracker(null) } })
            )
        }
        return FusionWakeupParams.newBuilder()
            .setPullUpStrategy(PullUpStrategyType.CONSERVATIVE_BACKGROUND)
            .setBroadcastConfig(
                BroadcastConfig.newBuilder().setIntentParams(
                    IntentParams.newBuilder().setPackageName("com.example.app").setAction(action)
                )
            ).build()
    }

    private fun sent(action: String) =
        shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.filter { it.action == action }

    @Test
    fun aBroadcastIsSentOnceAndARepeatWithinTheIntervalIsBlocked() {
        val action = "com.example.WAKE." + System.nanoTime()
        val params = wakeup(action)

        launchAndWait { ComponentLaunchUtils.launchComponent(context, params, node) }
        val serviceNode = sent(action).single().getBundleExtra("serviceNode")!!
        assertEquals("svc", serviceNode.getString("serviceId"))
        assertEquals("contact", serviceNode.getBundle("terminalInfo")!!.getBundle("identity")!!.getString("contactHash"))

        // The repeat is blocked, unsent.
        launchAndWait { ComponentLaunchUtils.launchComponent(context, params, node) }
        assertEquals(1, sent(action).size)
    }

    @Test
    fun aRepeatBeforeTheFirstLaunchHasRunIsBlocked() {
        val action = "com.example.WAKE." + System.nanoTime()
        val params = wakeup(action)
        // Holding the component's history keeps a launch job from recording anything until both requests are in.
        val history = LauncherRegistry.launchRecordStore.launchHistory
            .getOrPut("BROADCAST:com.example.app:$action") { ArrayList() }
        launchAndWait {
            synchronized(history) {
                ComponentLaunchUtils.launchComponent(context, params, node)
                ComponentLaunchUtils.launchComponent(context, params, node)
            }
        }
        assertEquals(1, sent(action).size)
    }
}
