package datasync

import com.google.gson.Gson
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.datatrans.datasync.DataSyncManagerImpl
import com.oplus.peldato.datatrans.datasync.DataSyncMessage
import com.oplus.peldato.datatrans.dbr.DataBusMsg
import com.oplus.peldato.datatrans.dbr.DbrClientManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Data sync messages that the data bus router receives: a data sync message (types 81 and 41) reaches
 * the callback of its module, until the module unregisters; other message types, bodies that are
 * not a data sync message and modules without a callback are dropped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class DataSyncMessageHandlerTest {

    private val dbr = DbrClientManager.InstanceHolder.INSTANCE
    private val lists = listOf(dbr.callbacks, dbr.linkChannelManager.dbrEventListeners, dbr.protocolManager.resultListeners)
    private lateinit var before: List<List<Any?>>

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        before = lists.map { it.toList() }
    }

    @After
    fun restore() = lists.forEachIndexed { i, list -> list.retainAll(before[i]) }

    private fun receive(type: Int, from: String, body: String) = dbr.linkChannelManager.dispatchMessage(DataBusMsg().apply {
        msgType = type.toByte()
        source = from
        nextHops.add(null)
        payload = body.toByteArray()
    })

    private fun message(module: Int, type: String, payload: String) = Gson().toJson(DataSyncMessage(-1, module, type, "", payload, false))

    @Test
    fun aDataSyncMessageReachesItsModulesCallbackOnly() {
        val manager = DataSyncManagerImpl()
        manager.init()
        val heard = mutableListOf<Triple<String, String, Any>>()
        manager.onEventDispatched(7) { devId, msg -> heard.add(Triple(devId, msg.type, msg.payload)) }

        receive(81, "dev-a", message(7, "sync", "one"))
        receive(41, "dev-b", message(7, "broadcast", "two"))
        receive(82, "dev-a", message(7, "other", "three"))
        receive(81, "dev-a", "not json")
        receive(81, "dev-a", message(8, "sync", "four"))
        manager.onStatusChanged(7)
        receive(81, "dev-a", message(7, "sync", "five"))

        assertEquals(listOf(Triple("dev-a", "sync", "one"), Triple("dev-b", "broadcast", "two")), heard)
    }
}
