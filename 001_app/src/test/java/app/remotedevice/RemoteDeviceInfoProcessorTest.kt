package app.remotedevice

import devicemanagement.DeviceManagerPublisherApi
import devicemanagement.DeviceManagerRegistrarApi
import devicemanagement.DeviceStateCallback
import devicemanagement.UpdateListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The remote devices that DeviceInfoManagerImpl looks up by id (once its init has started the
 * processor): each device-manager message read from the data bus (JSON) adds to or updates the
 * record of its protocol device id, and a device missing from the publisher's state list is dropped.
 */
class RemoteDeviceInfoProcessorTest {

    private val listeners = mutableListOf<UpdateListener>()
    private val stateCallbacks = mutableListOf<DeviceStateCallback>()

    private val registrar = object : DeviceManagerRegistrarApi {
        override fun addListener(stateListener: UpdateListener) { listeners += stateListener }
        override fun init() {}
    }
    private val publisher = object : DeviceManagerPublisherApi {
        override fun publish(stateMessage: String, targetSub: String?) {}
        override fun addCallback(callback: DeviceStateCallback) { stateCallbacks += callback }
        override fun init() {}
    }

    private fun receive(json: String) = listeners.forEach { it(json) }

    @Test
    fun messagesBuildTheRemoteRecordAndADisconnectedDeviceIsDropped() {
        val processor = RemoteDeviceInfoProcessor(publisher, registrar)
        processor.dispose()
        assertNull(processor.getRemoteDeviceInfo("p-1"))

        receive("""{"deviceId":"dev-1","protocolDeviceId":"p-1","deviceName":"Study pad","btStatus":"1"}""")
        receive("""{"deviceId":"dev-1","protocolDeviceId":"p-1","wifiStatus":"2"}""")
        receive("not json")

        val record = processor.getRemoteDeviceInfo("p-1")!!
        assertEquals("Study pad", record.spec!!.deviceName)
        assertEquals(1, record.status!!.btStatus)
        assertEquals(2, record.status!!.wifiStatus)
        assertEquals("dev-1", record.metaData!!.deviceId)

        stateCallbacks.forEach { it.onStateChanged(arrayListOf("p-1")) }
        assertEquals("Study pad", processor.getRemoteDeviceInfo("p-1")!!.spec!!.deviceName)
        stateCallbacks.forEach { it.onStateChanged(arrayListOf("p-2")) }
        assertNull(processor.getRemoteDeviceInfo("p-1"))
    }

    @Test
    fun aMessageWithoutAProtocolIdIsNotStoredAndLaterMessagesStillAre() {
        val processor = RemoteDeviceInfoProcessor(publisher, registrar)
        processor.dispose()

        receive("""{"deviceId":"dev-3","deviceName":"Pad"}""")
        receive("""{"deviceId":"dev-1","protocolDeviceId":"p-1","deviceName":"Study pad"}""")

        assertEquals("Study pad", processor.getRemoteDeviceInfo("p-1")!!.spec!!.deviceName)
    }
}
