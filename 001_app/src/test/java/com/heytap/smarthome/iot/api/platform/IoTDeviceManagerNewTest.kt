package com.heytap.smarthome.iot.api.platform

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.heytap.smarthome.iot.account.AccountEntity
import com.heytap.smarthome.iot.account.IGetAccountLoginInfo
import com.heytap.smarthome.iot.account.IotAccountManager
import com.heytap.smarthome.iot.api.platform.bean.MyDeviceStatusBeanNew
import com.heytap.smarthome.iot.api.platform.bean.request.DeviceStatusRequestNew
import com.heytap.smarthome.iot.api.platform.inter.GetDeviceStatusListenerNew
import com.heytap.smarthome.iot.net.HtNetManager
import com.heytap.smarthome.iot.util.AppUtil
import com.heytap.smarthome.iot.util.IotLogUtil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The status request of a device, as the HTTP logger of the IoT client writes its body. */
@RunWith(RobolectricTestRunner::class)
class IoTDeviceManagerNewTest {
    private val ignore = object : GetDeviceStatusListenerNew {
        override fun onComplete() {}
        override fun onError(code: Int, message: String?) {}
        override fun onStart() {}
        override fun onSuccess(result: List<MyDeviceStatusBeanNew>?) {}
    }

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        AppUtil.setAppContext(context)
        IotLogUtil.setShowLog(true)
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        IotAccountManager.getInstance().setIAccountLoginStatusListener(IGetAccountLoginInfo {
            it.onLoginStatus(AccountEntity().apply { token = "tk"; isLogin = true })
        })
        // The client is process-wide; a fresh one picks up the logger switched on above.
        if (HtNetManager.isInstanceNonull()) HtNetManager.getInstance().release()
    }

    @After
    fun tearDown() {
        if (HtNetManager.isInstanceNonull()) HtNetManager.getInstance().release()
        IotAccountManager.getInstance().setIAccountLoginStatusListener(null)
        IotLogUtil.setShowLog(false)
    }

    @Test
    fun eachServiceOfADeviceIsAskedForItsProperties() {
        val device = DeviceStatusRequestNew().apply { deviceId = "d1"; propertyCode = listOf("power_2_1", "mode_3_1", "speed_3_2") }
        IoTDeviceManagerNew.getInstance().getDeviceStatusByProperty(listOf(device), ignore)

        val deadline = System.currentTimeMillis() + 20_000
        var body: String? = null
        while (body == null && System.currentTimeMillis() < deadline) {
            body = ShadowLog.getLogsForTag("SmartHome.HTTP_log").map { it.msg }
                .firstOrNull { it.startsWith("| Param:") }?.removePrefix("| Param:")?.substringBefore(",url=")
            if (body == null) Thread.sleep(20)
        }
        val services = JSONObject(body!!).getJSONArray("devices").getJSONObject(0).getJSONArray("services")
        val asked = (0 until services.length()).associate { i -> services.getJSONObject(i).let { s ->
            s.getInt("siid") to s.getJSONArray("properties").length() } }
        assertEquals(mapOf(2 to 1, 3 to 2), asked)
    }
}
