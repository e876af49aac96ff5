package com.heytap.accessory.findmy

import android.os.Bundle
import com.google.gson.Gson
import com.heytap.accessory.findmy.result.ErrorCode
import com.heytap.accessory.findmy.result.ResultCode
import com.heytap.accessory.findmy.result.SealedResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A find-my SDK call through the provider: a caller with the connectivity permission gets the
 * processor's result as JSON under FINDMY_KEY_RESULT, with the server binder; one without gets an
 * empty answer.
 */
@RunWith(RobolectricTestRunner::class)
class FindmyContentProviderTest {
    private val authority = "com.heytap.accessory.findmy.FindmyContentProvider"

    @Test
    fun aFindingResultWithoutItsDeviceIsAnsweredAsADiscoveryError() {
        val provider = Robolectric.setupContentProvider(FindmyContentProvider::class.java, authority)
        assertEquals(Bundle.EMPTY, provider.call(authority, "findmy_notify_finding_result", null, Bundle()))

        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions("com.oplus.permission.safe.CONNECTIVITY")
        val answer = provider.call(authority, "findmy_notify_finding_result", null, Bundle())
        val result = Gson().fromJson(answer.getString("FINDMY_KEY_RESULT"), SealedResult::class.java)
        assertEquals(ResultCode.ERROR, result.resultCode)
        assertEquals(ErrorCode.ERROR_CODE_FOR_DISCOVERY, result.errorCode)
        assertEquals("BluetoothDevice is null", result.message)
        assertNotNull(answer.getBinder("KEY_SERVER_BINDER"))

        // The byte-payload call answers no result, only the server binder.
        val bytesAnswer = provider.call("findmy_notify_finding_result", "[1, 2]", Bundle())
        assertTrue(bytesAnswer.getString("FINDMY_KEY_RESULT") == null && bytesAnswer.getBinder("KEY_SERVER_BINDER") != null)
    }
}
