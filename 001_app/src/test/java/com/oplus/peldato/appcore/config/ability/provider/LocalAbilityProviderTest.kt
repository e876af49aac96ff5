package com.oplus.peldato.appcore.config.ability.provider

import android.net.Uri
import app.di3.ServiceContainer
import com.oplus.peldato.PeldaToApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import peldato.config.AbilityRepository

/**
 * Another app asks the ability provider for this device's total ability: a caller without the connectivity
 * permission is refused (-1), an unknown method is refused (-2), and a permitted caller gets the ability repository's
 * device ability beside the account's version and hash.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LocalAbilityProviderTest {

    private val uri = Uri.parse("content://com.oplus.peldato.appcore.config.ability.provider.LocalAbilityProvider")

    @Test
    fun onlyAPermittedCallerGetsTheDevicesTotalAbility() {
        System.load(System.getProperty("cpkit.library"))
        val app = RuntimeEnvironment.getApplication()
        val resolver = app.contentResolver

        val refused = resolver.call(uri, "getLocalTotalAbility", null, null)!!
        assertEquals(-1, refused.getInt("onet_ability_error_code"))
        assertFalse(refused.containsKey("onet_ability_total_ability"))

        shadowOf(app).grantPermissions("com.oplus.onet.permission.CONNECTIVITY")
        assertEquals(-2, resolver.call(uri, "getLocalAbility", null, null)!!.getInt("onet_ability_error_code"))

        val expected = runBlocking {
            (ServiceContainer.scope.registry.resolve(AbilityRepository::class.java) as AbilityRepository).getDeviceAbility().getOrThrow()
        }
        val answer = resolver.call(uri, "getLocalTotalAbility", null, null)!!
        assertFalse(answer.containsKey("onet_ability_error_code"))
        assertEquals(expected, answer.getInt("onet_ability_total_ability"))
        assertEquals(0.toByte(), answer.getByte("AccountVersion"))
    }
}
