package app.connection.server

import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import app.contract.DeviceType2
import app.devicemgr.DeviceMgrWrapper
import com.oplus.peldato.PeldaToApplication
import com.oplus.peldato.connection.PairConflictProcessorFactoryImpl
import connection.connector.ConnectorType
import connection.scp.ScpRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import org.robolectric.shadows.StorageVolumeBuilder
import pair2.ConflictDecision
import pair2.DeviceRole
import pair2.PairDevice
import pair2.PairRequest
import java.io.File

/**
 * The pair conflict rules a new pairing is checked against (the store the registry builds): an SCP connection to
 * another desktop that was started by hand blocks a pairing with a desktop, an automatic one is told of the conflict
 * and gives way; an accepted pairing (provider) gives way to one started by hand, which cancels it, but blocks an
 * automatic pairing with a pad; a request that does not take part in conflict handling is never stored. An incoming
 * pairing is refused while this device pairs by hand with a phone or pad (not a PC).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PeldaToApplication::class)
class PairConflictProcessorImplTest {

    @Before
    fun start() {
        System.load(System.getProperty("cpkit.library"))
        // The device's primary storage, which the local device info (read for the local device type) needs.
        val storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager::class.java)
        Shadows.shadowOf(storage).addStorageVolume(StorageVolumeBuilder("primary", File("/sdcard"), "Internal",
            UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build())
    }

    private fun request(type: DeviceType2, role: DeviceRole, trigger: Int, name: String, conflictHandled: Boolean = true) =
        PairRequest(PairDevice(deviceId = byteArrayOf(1, 2, 3, 4, 5, 6), brand = name, deviceType = type),
            DeviceMgrWrapper(null), ConnectorType.GATT, role = role, activeTrigger = trigger,
            isAutoHandlerPairConflict = conflictHandled)

    private fun scp(id: Int, trigger: Int, told: MutableList<Int>) = ScpRequest(id, "other-desktop-$id",
        ConnectorType.WLAN_TCP, DeviceType2.PC, DeviceRole.SEEKER, trigger) { told += id }

    @Test
    fun newPairingsAreWeighedAgainstRunningConnectionsAndAcceptedPairings() {
        val store = PairConflictProcessorFactoryImpl().build()
        val told = mutableListOf<Int>()

        store.onConnectionStart(scp(1, 1, told))
        assertTrue(store.isConflict(request(DeviceType2.PC, DeviceRole.SEEKER, 1, "Desk")))
        store.onTriggerChanged(1)

        store.onConnectionStart(scp(2, 0, told))
        assertFalse(store.isConflict(request(DeviceType2.PC, DeviceRole.SEEKER, 1, "Desk")))
        assertEquals(listOf(2), told)
        store.onTriggerChanged(2)

        var cancelled = 0
        val accepted = request(DeviceType2.PHONE, DeviceRole.PROVIDER, 0, "Phone").apply { cancelAction = { cancelled++ } }
        store.onPairRequestAdded(accepted)
        assertTrue(store.isConflict(request(DeviceType2.PAD, DeviceRole.SEEKER, 0, "Pad")))
        assertEquals(0, cancelled)
        assertFalse(store.isConflict(request(DeviceType2.PAD, DeviceRole.SEEKER, 1, "Pad")))
        assertEquals(1, cancelled)
        store.onPairRequestRemoved(accepted)

        store.onPairRequestAdded(request(DeviceType2.PHONE, DeviceRole.PROVIDER, 0, "Watch", conflictHandled = false))
        assertTrue(store.getPairRequests().isEmpty())
        assertFalse(store.isConflict(request(DeviceType2.PAD, DeviceRole.SEEKER, 0, "Pad")))
    }

    @Test
    fun anIncomingPairingIsRefusedWhileThisDeviceActivelyPairsWithAPhoneOrPad() {
        val store = PairConflictProcessorFactoryImpl().build()
        val incoming = request(DeviceType2.PHONE, DeviceRole.PROVIDER, 1, "Caller")
        assertEquals(ConflictDecision.ACCEPT, store.getDecision(incoming))

        val toPc = request(DeviceType2.PC, DeviceRole.SEEKER, 1, "Desk")
        store.onPairRequestAdded(toPc)
        assertEquals(ConflictDecision.ACCEPT, store.getDecision(incoming))
        store.onPairRequestRemoved(toPc)

        store.onPairRequestAdded(request(DeviceType2.PAD, DeviceRole.SEEKER, 1, "Pad"))
        assertEquals(ConflictDecision.REJECT, store.getDecision(incoming))
    }
}
