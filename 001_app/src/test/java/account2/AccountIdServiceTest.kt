package account2

import android.content.Context
import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.toggle.ToggleHolder
import com.oplus.peldato.account.AccountIdServiceFactoryImpl
import holders.BooleanHolder
import kotlinx.coroutines.runBlocking
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import settings.SettingsStore
import java.lang.reflect.Proxy

/**
 * The account id the program's account client (AccountIdServiceFactoryImpl) gives: no sign-in is
 * started while the quick device switch is off, nor before the enhanced service setup is done.
 */
@RunWith(RobolectricTestRunner::class)
class AccountIdServiceTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val savedDefinitions = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(savedDefinitions)
    }

    private fun setting(on: Boolean) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SettingsStore::class.java)) { _, m, _ ->
        if (m.name == "isEnabled" || m.name == "isRegSetCompleteToggleChecked") on else throw UnsupportedOperationException(m.name)
    } as SettingsStore

    private fun failure(quickSwitch: Boolean, setupDone: Boolean): String? {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<ToggleHolder> { ToggleHolder(setting(quickSwitch)) }
            single<BooleanHolder> { BooleanHolder(setting(setupDone)) }
        }))
        val service = AccountIdServiceFactoryImpl().build(context) as AccountIdService
        val result = runBlocking { service.getAccountIdMetaData() }
        assertNull(service.accountIdMetaDataCache)
        return result.exceptionOrNull()?.message
    }

    @Test
    fun noSignInStartsWhileTheSwitchIsOffOrTheSetupIsNotDone() {
        assertEquals("Quick device switch is off", failure(quickSwitch = false, setupDone = true))
        assertEquals("User has not completed enhanced service setup", failure(quickSwitch = true, setupDone = false))
    }
}
