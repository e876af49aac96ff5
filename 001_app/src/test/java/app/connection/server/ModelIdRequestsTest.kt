package app.connection.server

import android.content.Context
import app.resource.ModelPaths
import com.google.protobuf.StringValue
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.peldato.PeldaToApplication
import connection.ConnectionRequestDispatcherImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import proto.ConnectServiceMessages.ModelIdRequest
import java.io.File

/**
 * The connection service's model id requests: getModelId answers this phone's model id, and
 * getModelIdResUri answers a whitelisted package a content uri of the model's image, or of its
 * device type's default image when the model has none, while other packages are refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class ModelIdRequestsTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val dispatcher by lazy { ConnectionRequestDispatcherImpl() }
    private val image get() = File(ModelPaths.buildModelPath(context, "C0FFEE") + "image.png")

    @Before
    fun start() = System.load(System.getProperty("cpkit.library"))

    @After
    fun restore() {
        image.parentFile?.deleteRecursively()
    }

    private fun uri(pkg: String, modelId: String, deviceType: Int) = SealedResult.parseFrom(dispatcher.dispatchSync("getModelIdResUri", "client",
        ModelIdRequest.newBuilder().setPackageName(pkg).setModelId(modelId).setDeviceType(deviceType).build().toByteArray()))

    @Test
    fun thePhonesModelIdIsAnswered() {
        val reply = SealedResult.parseFrom(dispatcher.dispatchSync("getModelId", "client", ByteArray(0)))
        assertEquals(ResultCode.SUCCESS, reply.resultCode)
        assertEquals("2B1488", StringValue.parseFrom(reply.data).value)
    }

    @Test
    fun aWhitelistedPackageGetsTheModelImageOrItsTypesDefault() {
        val refused = uri("com.example.outsider", "C0FFEE", 10)
        assertEquals(ResultCode.ERROR, refused.resultCode)
        assertTrue(refused.message, refused.message.contains("Whitelist"))

        val fallback = uri("com.oplus.linker", "C0FFEE", 10)
        assertEquals(ResultCode.SUCCESS, fallback.resultCode)
        val fallbackUri = StringValue.parseFrom(fallback.data).value
        assertTrue(fallbackUri, fallbackUri.startsWith("content://com.heytap.accessory.fileProvider/") && "/751080/image.png" in fallbackUri)

        image.parentFile!!.mkdirs()
        image.writeBytes(byteArrayOf(1))
        val own = StringValue.parseFrom(uri("com.oplus.linker", "C0FFEE", 10).data).value
        assertTrue(own, "/C0FFEE/image.png" in own)
    }
}
