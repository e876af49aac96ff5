package com.oplus.peldato.iot

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.contract.ModelId
import app.di3.ServiceContainer
import com.heytap.smarthome.iot.api.mydevice.inter.GetDeviceListListener
import com.heytap.smarthome.iot.api.mydevice.bean.MyDeviceListBean
import com.heytap.smarthome.iot.api.mydevice.IoTDeviceManager
import com.heytap.smarthome.iot.net.NetConstant
import com.oplus.peldato.PeldaToApplication
import iot.IotResource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The IoT data source the registry builds sets the IoT SDK up (a resource query no longer fails as "SDK not
 * initialised") and hands it the account SDK's login: a token request (the device list of the device center's
 * control call) with nobody signed in fails as "not logged in" (it waited for ever on an account listener that
 * nothing set).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class IotResourceFactoryImplTest {

    private fun start(): ConnectivityManager {
        System.load(System.getProperty("cpkit.library"))
        return RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    }

    private fun iotResource() = ServiceContainer.registry.definitions.resolve(IotResource::class.java)!!

    @Test
    fun aResourceQueryWithoutNetworkFailsAsNoNetwork() = runBlocking {
        shadowOf(start()).setActiveNetworkInfo(null)
        val response = iotResource().getModelIdResource(ModelId(byteArrayOf(1, 2, 3)), linkedMapOf("k" to "v"))
        assertEquals(-1010, response.errNo)
    }

    @Test
    fun theDeviceListOfASignedOutAccountFailsAsNotLoggedIn() {
        val connectivity = start()
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        iotResource()
        var failure: Int? = null
        IoTDeviceManager.getInstance().getDeviceList(object : GetDeviceListListener {
            override fun getDevicelistSuccess(list: List<MyDeviceListBean>) {}
            override fun getDevicelistfailed(code: Int, msg: String) { failure = code }
        })
        assertEquals(NetConstant.ERROR_ACCOUNT_NO_LOGIN, failure)
    }
}
