package com.calnotec

import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountCacheStoreTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun latestAnswerHoldsBackTheNextCallOfThatKey() {
        val store = AccountCacheStore.Builder(context, "authApiControl")
            .addStrategy("STRATEGY_SUCCESS").addStrategy("STRATEGY_ERROR").build()
        assertNull(store.check("app_auth_api"))

        store.save("app_auth_api", AcApiResponse<Any>(-200, "Success"))
        assertEquals("STRATEGY_SUCCESS", store.check("app_auth_api"))

        store.save("app_auth_api", AcApiResponse<Any>(-2016, "Auth called too frequently"))
        assertEquals("STRATEGY_ERROR", store.check("app_auth_api"))
        // each appId and api is limited on its own
        assertNull(store.check("other_auth_api"))
    }

    @Test
    fun onlyTheStrategiesAddedApply() {
        val store = AccountCacheStore.Builder(context, "profileApiControl").addStrategy("STRATEGY_ERROR").build()
        store.put("app_get_profile_api", AcApiResponse<Any>(-200, "Success"))
        assertNull(store.check("app_get_profile_api"))
    }
}
