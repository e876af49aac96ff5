package accessory

import app.codec.CommonUtils
import app.net.LinkConfig
import app.psm.ConnectionHandle
import app.psm.ServiceResolver
import datatrans.logging.DatatransLog
import datatrans.transport.AccessoryController
import device2.UidType
import util.AddressFormatter
import java.util.concurrent.atomic.AtomicBoolean
import app.accessory.AccessoryInfo as FrameworkAccessoryInfo

/**
 * Opens one client accessory link to [address] off the caller's thread. [onConnect] waits for the
 * next result of that address and connection type; the link's state events go to
 * ScpAccessoryConnectionListener, which publishes that result.
 */
internal class AccessoryConnectTask(
    private val deviceType: Int,
    private val transportType: Int,
    private val extra: Int,
    private val connectionType: AccessoryStatus,
    private val address: String,
    private val onConnect: (Result<AccessoryInfo>) -> Unit,
) : Runnable {

    override fun run() {
        // The failure below and a later result of this address must not both reach onConnect.
        val once = AtomicBoolean()
        val callback: (Result<AccessoryInfo>) -> Unit = { if (once.compareAndSet(false, true)) onConnect(it) }
        ScpAccessoryManager.listenScpAccessory(address, connectionType, callback)
        // Read back by ScpAccessoryManager.buildAccessory: insecureFlag is the device type and
        // role 2 the client; the transport type is the connectivity flag (2 SPP, 64 BLR), extra its
        // port. As ConnectionEventHub.connectAccessory gives an accessory to the engine, its port is
        // the transport type and its transportType the (origin) uid type.
        val device = FrameworkAccessoryInfo(address, transportType, 0).apply {
            accessoryId = AccessoryController.getInstance().nextAccessoryId()
            this.transportType = UidType.INSECURE_ORIGIN.value
            this.deviceType = this@AccessoryConnectTask.deviceType
            insecureFlag = this@AccessoryConnectTask.deviceType
            isInsecureChannel = true
            role = 2
            port = this@AccessoryConnectTask.transportType
            rfcommPort = extra
        }
        val connectionHandle: ConnectionHandle by CommonUtils.lazyInit(ServiceResolver)
        val engine = connectionHandle.engine
        engine?.bind(device, 1, ScpAccessoryConnectionListener(connectionType, device))
        val started = engine?.connect(device, LinkConfig.Params()) ?: false
        DatatransLog.debugWithTag(
            "SCP-Conn ScpAccessoryManager",
            "connect, address=${AddressFormatter.mask(address)}, connectionType=$connectionType, started=$started"
        )
        if (!started) {
            callback(Result.failure(IllegalStateException("accessory link not started")))
        }
    }
}
