package accessory.register

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.os.Bundle
import app.channel.ConfigFiles
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.peer.ChannelDescription
import com.heytap.accessory.platform.FrameworkInitializer
import datatrans.transport.ProfileRegistrationHandler
import kotlinx.coroutines.GlobalScope
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sysevent.SysEvent
import sysevent.SysEventTopic
import thread.ThreadManager

/**
 * The services a package declares in its config XML are synced with the registry: a rescan adds only
 * the new ones and drops those the package no longer declares; the boot event starts a scan of the
 * packages that answer REGISTER_AGENT.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceRegistrarTest {

    private val pkg = "com.example.watch"
    private val manager = AccessoryManager.getInstance()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun reset() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
        offMain { manager.removePackage(pkg); manager.removePackage("com.heytap.accessory") }
        manager.serviceRepo.descriptionCache.services.clear()
        manager.serviceRepo.descriptionCache.usedUids.clear()
        ServiceRegistrar.registeredPackages = HashSet()
        ServiceRegistrar.lastRegisterTime = 0L
    }

    /** The registry reaches the database, which Room refuses on the main thread. */
    private fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        val thread = Thread { result = runCatching(block) }
        thread.start()
        thread.join()
        return result!!.getOrThrow()
    }

    private fun xml(vararg profileIds: String) = ("<services appKey=\"key\">" + profileIds.joinToString("") {
        "<service profileId=\"$it\" role=\"1\"><channel channelId=\"104\" qosClass=\"2\"/></service>"
    } + "</services>").toByteArray()

    @Test
    fun aRescanAddsOnlyNewServicesAndDropsUndeclaredOnes() {
        val first = offMain { ServiceRegistrar.parseServices(pkg, xml("/p/a", "/p/b")) }
        assertEquals(listOf("/p/a", "/p/b"), first.map { it.profileId })
        assertEquals(listOf(ChannelDescription(104, 0, 0, 2)), first[0].channels)
        assertTrue(first[0].agentId != first[1].agentId)
        offMain { manager.saveServices(first) }

        val second = offMain { ServiceRegistrar.parseServices(pkg, xml("/p/b", "/p/c")) }
        assertEquals(listOf("/p/c"), second.map { it.profileId })
        assertEquals(listOf("/p/b"), manager.serviceRepo.getRegisteredServices(pkg).map { it.profileId })
    }

    @Test
    fun aRescanLeavesTheServicesOfADynamicPackage() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
        val receiver = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = pkg; name = "$pkg.Agent"
                applicationInfo = ApplicationInfo().apply { packageName = pkg }
                metaData = Bundle().apply { putString(ConfigFiles.META_REGISTRATION, "dynamic") }
            }
        }
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(ConfigFiles.ACTION_REGISTER_AGENT), receiver)
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(ConfigFiles.ACTION_REGISTER_AGENT).setPackage(pkg), receiver)
        offMain {
            manager.saveServices(ServiceRegistrar.parseServices("com.heytap.accessory", xml("/p/own")))
            manager.saveServices(ServiceRegistrar.parseServices(pkg, xml("/p/d")))
        }
        val oaf = FrameworkInitializer.isSupportOaf()
        FrameworkInitializer.setSupportOaf(true)
        try {
            offMain { ServiceRegistrar.startRegisteredApps(context, true) }
        } finally {
            FrameworkInitializer.setSupportOaf(oaf)
        }

        assertEquals(listOf("/p/d"), manager.serviceRepo.getRegisteredServices(pkg).map { it.profileId })
    }

    @Test
    fun theBootEventScansThePackagesThatAnswerRegisterAgent() {
        val context: Context = RuntimeEnvironment.getApplication()
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<Context> { context } }))
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent("com.heytap.accessory.action.REGISTER_AGENT"),
            ResolveInfo().apply {
                activityInfo = ActivityInfo().apply {
                    packageName = pkg; name = "$pkg.Agent"
                    applicationInfo = ApplicationInfo().apply { packageName = pkg }
                    metaData = Bundle()
                }
            })
        val daemon = shadowOf(ThreadManager.getInstance().createLooper("daemon")!!)

        ProfileRegistrationHandler.instance(GlobalScope, SysEvent(SysEventTopic.BootCompleted, null))
        daemon.idle()

        assertEquals(setOf(pkg), ServiceRegistrar.registeredPackages)
        assertTrue(ServiceRegistrar.lastRegisterTime > 0)
    }
}
