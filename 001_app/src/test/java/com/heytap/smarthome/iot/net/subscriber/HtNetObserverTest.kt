package com.heytap.smarthome.iot.net.subscriber

import com.heytap.smarthome.iot.net.HtNetCallback
import com.heytap.smarthome.iot.util.AppUtil
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.UnknownHostException

/**
 * The smart-home API's answer handling: a body with code 200 or 0 is a success, any other code
 * or a failed call is an error whose text a known code replaces; a body that is no JSON is one error.
 */
@RunWith(RobolectricTestRunner::class)
class HtNetObserverTest {

    private val seen = mutableListOf<String>()

    private val callback = object : HtNetCallback<String> {
        override fun onStart() { seen += "start" }
        override fun onComplete() { seen += "complete" }
        override fun onError(code: Int, error: String) { seen += "error $code $error" }
        override fun onSuccess(response: String) { seen += "success $response" }
    }

    @Before
    fun context() = AppUtil.setAppContext(RuntimeEnvironment.getApplication())

    private fun answer(json: String) = HtNetObserver(callback).onNext(json.toResponseBody())

    @Test
    fun successCodesHandTheBodyOn() {
        answer("""{"code":200,"data":1}""")
        answer("""{"code":0}""")
        assertEquals(listOf("success {\"code\":200,\"data\":1}", "success {\"code\":0}"), seen)
    }

    @Test
    fun errorsCarryTheServerCodeWithKnownOrGivenTextAndAFailedCallTheNetworkText() {
        answer("""{"code":3158,"msg":"token expired"}""")
        answer("""{"code":500,"msg":"busy"}""")
        HtNetObserver(callback).onError(UnknownHostException("Unable to resolve host"))

        assertEquals(listOf("error 3158 Account error", "error 500 busy", "error -1 Network timed out"), seen)
    }

    @Test
    fun aBodyThatIsNoJsonIsOneParseError() {
        answer("not json")
        assertEquals(1, seen.size)
        assertEquals(true, seen[0].startsWith("error -1111"))
    }
}
