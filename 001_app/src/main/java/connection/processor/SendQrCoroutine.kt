/*
 * Hex-decodes the QR data and the info's alias and key fields, then stores them through the
 * repository from dbrClientLazy with a false final flag.
 */
package connection.processor

import app.hex.hexToBytes
import app.pad.DeviceConnectInfo

suspend fun P2pGoConnectProcessor.sendQrCoroutine(
    qrData: String,
    qrInfo: DeviceConnectInfo
) {
    val kscRepository = dbrClientLazy.value

    val publicLockData = hexToBytes(qrData)
    val deviceKscAlias = hexToBytes(qrInfo.deviceKscAlias)
    val deviceKsc = hexToBytes(qrInfo.deviceKsc)

    kscRepository.saveKsc(publicLockData, deviceKscAlias, deviceKsc, false)
}
