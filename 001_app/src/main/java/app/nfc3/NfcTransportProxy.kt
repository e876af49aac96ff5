/*
 * Links NFC pairing data to the connection layer. It looks up a connected accessory's protocol
 * device id through a ForwardingConnection resolved from ServiceContainer, and it maps an NFC
 * action to the InsecureType used for the connection.
 */
package app.nfc3

import accessory.AccessoryInfo
import app.di3.ServiceContainer
import app.logging.ServiceLogger
import app.peer.ForwardingConnection
import com.oplus.pantaconnect.sdk.internal.scpCompat.InsecureType
import di.definition.DefinitionException
import nfc.strategy.ActionHolder

object NfcTransportProxy {
    fun findProtocolDeviceId(accessoryInfo: AccessoryInfo): ByteArray? {
        // The lazy is created per call and read at once, so ForwardingConnection is resolved on
        // every lookup; a failed resolution throws DefinitionException.
        val accessoryList = lazy(AccessoryListProvider)
        // Takes the first connected device whose id equals accessoryId and ignores any later
        // matches; with no match, the id is logged and null is returned.
        val frameworkAccessory =
            accessoryList.value.getConnectedDevices().filter {
                it.id == accessoryInfo.accessoryId
            }.firstOrNull()
        if (frameworkAccessory != null) {
            return frameworkAccessory.protocolDeviceId
        }
        ServiceLogger.logInfo(
            "NFC-PAIR NfcTransportProxy",
            "cannot find framework accessory by id:${accessoryInfo.accessoryId}"
        )
        return null
    }

    fun mapToInsecureType(actionHolder: ActionHolder?): InsecureType {
        if (actionHolder == null) {
            return InsecureType.SHARE
        }
        // A null holder maps to SHARE. Action ordinals 0, 3 and 4 map to InterConnect, and 1 and 2
        // map to SHARE. Any other ordinal is logged as an error and falls back to InterConnect.
        return when (actionHolder.action.ordinal) {
            0, 3, 4 -> InsecureType.InterConnect
            1, 2 -> InsecureType.SHARE
            else -> {
                ServiceLogger.logError(
                    "NFC-PAIR NfcTransportProxy",
                    "mapToInsecureFlag action invalid: ${actionHolder.action}"
                )
                return InsecureType.InterConnect
            }
        }
    }

    object AccessoryListProvider : () -> ForwardingConnection {
        override fun invoke(): ForwardingConnection {
            return ServiceContainer.resolve<ForwardingConnection>()
                ?: throw DefinitionException("can not resolve class: " + ForwardingConnection::class.java.name)
        }
    }
}
