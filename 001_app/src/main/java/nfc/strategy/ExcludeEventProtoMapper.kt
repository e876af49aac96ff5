/*
 * Builds the protocol message for an ActionInfo, copying its strings unchanged and mapping the
 * action through ActionMapper.
 */
package nfc.strategy

import app.device5.NfcActionMessage
import app.nfc.ActionMapper

fun ActionInfo.toProto(): NfcActionMessage = NfcActionMessage.newBuilder()
    .setPackageName(packageName)
    .setNfcAction(ActionMapper.toProtoAction(nfcAction))
    .setLocalDeviceId(localDeviceId)
    .setRemoteDeviceId(remoteDeviceId)
    .build()
