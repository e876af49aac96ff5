package accessory

/**
 * Opens the insecure L2CAP (BLR) link to [address] on [psm] as the client, off the caller's
 * thread; [callback] gets the BLR_DEFAULT accessory once the link is up, or the failure.
 * [remoteDeviceId] and [kscAlias] name the peer and its key for the link.
 */
class L2capConnectTask(
    private val psm: Int,
    private val address: String,
    private val callback: (Result<AccessoryInfo>) -> Unit,
    private val remoteDeviceId: ByteArray?,
    private val kscAlias: ByteArray?,
) : Runnable {
    override fun run() {
        InsecureAccessoryConnector(address, 0x40, AccessoryStatus.BLR_DEFAULT, callback, remoteDeviceId, kscAlias)
            .connect { device -> device.createInsecureL2capChannel(psm) }
    }
}
