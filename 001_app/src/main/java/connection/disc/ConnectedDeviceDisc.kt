package connection.disc

import app.connection4.DeviceConnectionState
import app.connection4.FlowSendCallback
import com.oplus.peldato.connectionservice.DisplayDevice
import connection.connector.ConnectorType
import lan2.ServiceListener

interface DeviceDiscScheduler {
    fun filterDevices(devices: Set<String>): ArrayList<DisplayDevice>

    fun updateDevice(
        device: DisplayDevice,
        state: DeviceConnectionState,
        types: List<ConnectorType>
    )

    fun getDevicesById(ids: Set<String>): ArrayList<DisplayDevice>

    fun addCallback(callback: FlowSendCallback)

    fun findDevice(id: String): DisplayDevice

    fun removeDevice(id: String)

    fun getDevices(): ArrayList<DisplayDevice>

    fun addAgent(uuid: String, agent: DeviceListener)

    fun clear()

    fun setListener(listener: ServiceListener?)

    companion object {
        // SYNCHRONIZED keeps a single DeviceDiscSchedulerImpl even under concurrent first calls;
        // creation waits for the first getInstance.
        private val instance: Lazy<DeviceDiscSchedulerImpl> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DeviceDiscSchedulerImpl() }

        // Returns the interface type, so callers see only DeviceDiscScheduler members.
        fun getInstance(): DeviceDiscScheduler {
            return instance.value
        }
    }
}
