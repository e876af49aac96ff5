package app.receiver

import android.content.Intent
import android.net.Uri
import app.di3.ComponentBundle
import com.oplus.peldato.PeldaToApplication
import config.api.AbilityConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import peldato.config.AbilityRepository
import sysevent.SysEventTopic

/**
 * An app installed or removed, through the receiver that the status registry starts while one of its
 * topics is subscribed: the subscribers hear its package name, then the ability config reads the new
 * app's services (disableAbility) or drops the removed app's (enableAbility).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PackageChangeReceiverTest : StatusRegistryTestBase() {

    private val told = mutableListOf<String>()

    private val abilities = object : AbilityConfig {
        override suspend fun queryAbility(model: Int, type: String): Any = false
        override fun init() {}
        override fun enableAbility(type: String) { told += "enable $type" }
        override fun disableAbility(type: String) { told += "disable $type" }
        override suspend fun loadAbilityStates(): Result<Int> = Result.success(0)
        override suspend fun fetchAbilityState(type: String): Result<Int> = Result.success(-1)
    }

    override fun ComponentBundle.definitions() {
        single<AbilityRepository> { AbilityRepository(abilities) }
    }

    @Test
    fun installsAndRemovalsReachSubscribersAndTheAbilityConfig() {
        subscribe(SysEventTopic.AppInstalled, SysEventTopic.AppRemoved)

        send(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.cards")))
        send(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.old")))

        assertEquals(counted(SysEventTopic.AppInstalled to "com.example.cards", SysEventTopic.AppRemoved to "com.example.old"),
            heard(2) { it.topic to it.data })
        assertEquals(listOf("disable com.example.cards", "enable com.example.old"), told)
    }
}
