package pair.keygenerator

import app.caltavo.PairReceiver
import app.codec.CommonUtils
import app.common.CommonHelper
import app.contract.DeviceType2
import app.devicemgr.DeviceManagerImpl
import app.devicemgr.DeviceMgrWrapper
import app.devicemgr.DeviceRecord
import app.di3.ServiceContainer
import com.oplus.peldato.devicemgr.bean.DeviceMetaData
import com.oplus.peldato.devicemgr.bean.DeviceSpec
import com.oplus.peldato.devicemgr.bean.DeviceStatus
import connection.connector.Connector2
import connection.connector.ConnectorOptions
import connection.connector.ConnectorType
import connection.connector.Payload2
import connection.scp.DeviceInfo2
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import moduledsl.buildConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pair.PayloadReceiverAdapter
import pair.PayloadReceiverRemover
import pair.persistence.AccountKeyInfo
import pair.persistence.AccountKeyRepository
import pair2.DeviceRole
import pair2.PairDevice
import pair2.PairRequest
import pair2.SharedBytes

/**
 * The provider side of account-key pairing: a seeker's request, encrypted under an account key the
 * provider holds with the iv sent after it, is answered and yields that key.
 */
@RunWith(RobolectricTestRunner::class)
class AccountKeyGeneratorTest {

    private val saved = HashMap(ServiceContainer.registry.container.definitions)

    @After
    fun restore() {
        ServiceContainer.registry.container.definitions.clear()
        ServiceContainer.registry.container.definitions.putAll(saved)
    }

    private class Sent : Connector2 {
        val payloads = mutableListOf<Payload2>()
        override fun send(payload: Payload2) { payloads += payload }
        override fun connect() {}
        override fun close() {}
        override fun startListening() {}
        override fun observePayloads(action: suspend (Payload2) -> Unit) {}
        override fun setEventListener(listener: PayloadReceiverRemover) {}
        override fun setStatusListener(listener: PayloadReceiverAdapter) {}
        override fun setDataHandler(type: Int, options: ConnectorOptions) {}
        override fun setProgressListener(listener: PairReceiver) {}
        override val address: String? = null
        override val linkType: DeviceInfo2.LinkType? = null
    }

    private val localDevice = DeviceMgrWrapper(object : DeviceManagerImpl {
        override val id = "b1b2b3b4b5b6"
        override val secondaryKeys = null
        override val primaryKeys = null
        override val device: DeviceRecord = object : DeviceRecord {
            override val deviceType = DeviceType2.PHONE
            override var spec: DeviceSpec? = DeviceSpec(btMac = "11:22:33:44:55:66")
            override var metaData: DeviceMetaData? = null
            override var status: DeviceStatus? = null
            override suspend fun waitSuspendLocalInfo() {}
        }
        override fun getDeviceById(deviceId: String): DeviceRecord? = null
        override fun init() {}
    })

    private fun holdKeys(vararg keys: AccountKeyInfo) {
        ServiceContainer.registry.loadComponents(listOf(CommonUtils.buildConfig {
            single<AccountKeyRepository> {
                object : AccountKeyRepository {
                    override fun getAccountKeys() = arrayListOf(*keys)
                    override suspend fun loadAccountKeys() {}
                    override suspend fun saveAccountKey(modelId: ByteArray, deviceId: ByteArray, pairCode: ByteArray, pairWith: DeviceRole) = true
                }
            }
        }))
    }

    @Test
    fun aRequestUnderAHeldAccountKeyIsAnsweredWithThatKey() = runBlocking {
        val accountKey = ByteArray(16) { (it + 1).toByte() }
        holdKeys(ByteArray(16), accountKey)
        val link = Sent()
        val provider = AccountKeyGenerator(link, DeviceRole.PROVIDER,
            PairRequest(PairDevice(), localDevice, ConnectorType.SPP_INSECURE, role = DeviceRole.PROVIDER))

        // 0x21, the seeker's address, its id and three random bytes, then the iv in clear.
        val iv = ByteArray(16) { (0x40 + it).toByte() }
        val request = byteArrayOf(33, 0xA1.toByte(), 0xA2.toByte(), 3, 4, 5, 6, 0xA1.toByte(), 0xA2.toByte(), 3, 4, 5, 6, 7, 8, 9)
        val payload = Payload2(33, CommonHelper.aesEncrypt(SharedBytes(accountKey, iv), request) + iv)

        val key = async { provider.generateKey() }
        yield()
        provider.onPayloadReceive(payload)
        val shared = withTimeout(5_000) { key.await() }
        assertArrayEquals(accountKey, shared.bytes)
        assertArrayEquals(iv, shared.extraBytes)
        assertEquals(listOf(34.toByte()), link.payloads.map { it.type })
    }

    @Test
    fun theSeekersRequestGoesUnderItsHeldAccountKeyWithTheIvAfterIt() = runBlocking {
        val accountKey = ByteArray(16) { (it + 1).toByte() }
        holdKeys(accountKey)
        val link = Sent()
        val seeker = AccountKeyGenerator(link, DeviceRole.SEEKER, PairRequest(
            PairDevice(bluetoothMacAddress = "A1:A2:03:04:05:06"), localDevice, ConnectorType.SPP_INSECURE, role = DeviceRole.SEEKER))

        val key = async { seeker.generateKey() }
        yield()
        key.cancel()
        val sent = link.payloads.single()
        assertEquals(33.toByte(), sent.type)
        val plain = CommonHelper.aesCbcDecrypt(SharedBytes(accountKey, sent.data.copyOfRange(16, 32)), sent.data.copyOfRange(0, 16))
        assertArrayEquals(byteArrayOf(33, 0xA1.toByte(), 0xA2.toByte(), 3, 4, 5, 6, 0xB1.toByte(), 0xB2.toByte(), 0xB3.toByte(),
            0xB4.toByte(), 0xB5.toByte(), 0xB6.toByte()), plain.copyOf(13))
    }
}
