package app.connection.server

import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.google.protobuf.Int32Value
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.dbr.DataBusRouter
import com.oplus.peldato.datatrans.dbr.DataBusRouterWrapper
import connection.ConnectionRequestDispatcherImpl
import di.definition.BaseDefinition
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import protocol.PC
import java.lang.reflect.Proxy

/** The connection service's fetchDeviceStatus request: a peer's value for a feature key, -1 for a key it doesn't know. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class FetchDeviceStatusProcessorTest {

    private val definitions = ServiceContainer.registry.container.definitions
    private val key = DataBusRouterWrapper::class.java.name
    private var saved: BaseDefinition<*>? = null

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        saved = definitions[key]
        // The device's primary storage, which the connected-device list reads for this device's info.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal shared storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build()
        )
    }

    @After
    fun restore() {
        saved?.let { definitions[key] = it } ?: definitions.remove(key)
    }

    @Test
    fun eachFeatureKeyIsAnsweredFromItsOwnSource() {
        val router = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DataBusRouter::class.java)) { _, m, args ->
            if (m.name == "countRoutes" && args[0] == "pc-1") 5 else 0
        } as DataBusRouter
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig { single<DataBusRouterWrapper> { DataBusRouterWrapper(router) } }))
        val dispatcher = ConnectionRequestDispatcherImpl()
        fun status(device: String, feature: String): Int {
            val request = PC.FetchDeviceStatus.newBuilder().setDeviceId(device).setFeatureKey(feature).build()
            val reply = SealedResult.parseFrom(dispatcher.dispatchSync("fetchDeviceStatus", "req", request.toByteArray()))
            assertEquals(ResultCode.SUCCESS, reply.resultCode)
            return Int32Value.parseFrom(reply.data).value
        }
        assertEquals(5, status("pc-1", "feature_device_dbr_version"))
        // A peer that is not connected does not support resuming without a prompt.
        assertEquals(0, status("pc-1", "feature_support_resume_senseless"))
        assertEquals(-1, status("pc-1", "FEATURE_DEVICE_DBR_VERSION"))
        assertEquals(-1, status("pc-1", "feature_unknown"))
    }
}
