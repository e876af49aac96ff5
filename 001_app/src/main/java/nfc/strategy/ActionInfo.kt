/*
 * Pairs an action with a package and the local and remote device ids, comparing and hashing all
 * four fields by value; an extension in the same package turns it into a protocol message.
 */
package nfc.strategy

import util.AddressFormatter

class ActionInfo(
        val packageName: String,
        val nfcAction: ActionType,
        val localDeviceId: String,
        val remoteDeviceId: String) {
    override fun toString(): String {
        // The remote id is passed through AddressFormatter.format for logging, while equals and
        // hashCode use the raw value.
        return "InternalNfcExcludeEvent(packageName=$packageName, nfcAction=$nfcAction, localDeviceId=$localDeviceId, remoteDeviceId=${AddressFormatter.format(remoteDeviceId)})"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionInfo) return false

        if (packageName != other.packageName) return false
        if (nfcAction != other.nfcAction) return false
        if (localDeviceId != other.localDeviceId) return false
        // Equal objects always give equal hashCode because both methods read the same four fields.
        return remoteDeviceId == other.remoteDeviceId
    }

    override fun hashCode(): Int {
        var result = packageName.hashCode()
        result = 31 * result + nfcAction.hashCode()
        result = 31 * result + localDeviceId.hashCode()
        result = 31 * result + remoteDeviceId.hashCode()
        return result
    }
}
