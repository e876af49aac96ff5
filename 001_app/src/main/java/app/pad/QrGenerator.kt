/*
 * Contract for producing QR content asynchronously from a code type, device type, model id and
 * negotiation parameters, reported as a Result.
 */
package app.pad

import app.contract.DeviceType2
import p2p.negotiation.P2pNegoParameters
import qrcode.QrCodeType

interface QrGenerator {

    suspend fun createQr(
        qrCodeType: QrCodeType,
        deviceType: DeviceType2,
        modelId: String,
        p2pNegoParameters: P2pNegoParameters
    ): Result<String>
}
