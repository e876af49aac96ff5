package app.taldalor.command

import account2.AccountInfo
import app.codec.CommonUtils
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di3.ServiceContainer
import moduledsl.buildConfig
import multiscreen.MultiScreenSwitch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import peldato.config.SupportedLinkReader
import settings.SettingsStore
import java.lang.reflect.Proxy

/** The LAN command handlers gate their steps on the account, privacy and multi-screen states the container holds. */
@RunWith(RobolectricTestRunner::class)
class TaldaLorCommandHandlersTest {

    private var multiScreenDisabled = true

    private val settings = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SettingsStore::class.java)) { _, m, _ ->
        if (m.name == "isMultiScreenDisabled") multiScreenDisabled else throw UnsupportedOperationException(m.name)
    } as SettingsStore

    @Before
    fun register() {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<AccountInfo> { AccountInfo(null) }
            single<SupportedLinkReader> { SupportedLinkReader(null) }
            single<MultiScreenSwitch> { MultiScreenSwitch(settings) }
        }))
    }

    private fun Result<Unit>.error() = (exceptionOrNull() as ServiceException).error

    @Test
    fun withoutAccountOrPrivacyConsentTheGatedStepsFailAndDiscoveryPasses() {
        val account = AccountLoginCommandHandler()
        assertEquals(ErrorCode2.NET_ERROR_ACCOUNT_NOT_LOGIN, account.checkStartPrerequisites().error())
        assertEquals(ErrorCode2.NET_ERROR_ACCOUNT_NOT_LOGIN, account.checkConnectPrerequisites().error())
        assertTrue(account.checkDiscoverPrerequisites().isSuccess)
        val privacy = PrivacyCommandHandler()
        assertEquals(ErrorCode2.NET_ERROR_PRIVACY_DISAGREE, privacy.checkSendPrerequisites().error())
        assertTrue(privacy.checkSetupPrerequisites().isSuccess)
    }

    @Test
    fun resumingFollowsTheMultiScreenToggle() {
        val toggle = MultiScreenToggleCommandHandler()
        assertEquals(ErrorCode2.MULTI_SCREEN_TOGGLE_OFF, toggle.checkResumePrerequisites().error())
        assertTrue(toggle.checkStartPrerequisites().isSuccess)
        multiScreenDisabled = false
        assertTrue(toggle.checkResumePrerequisites().isSuccess)
    }
}
