/*
 * Groups an action record, its sender role, an optional relay protocol and optional register data,
 * comparing and hashing all four by value.
 */
package nfc.strategy

class PairEvent(
    val metisRelay: RelayProtocol?,
    val nfcEvent: ActionHolder,
    val nfcEventRole: NfcEventSender,
    val registerData: RegisterData?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PairEvent) return false

        if (metisRelay != other.metisRelay) return false
        if (nfcEvent != other.nfcEvent) return false
        if (nfcEventRole != other.nfcEventRole) return false
        return registerData == other.registerData
    }

    override fun hashCode(): Int {
        // A null relay or register data contributes 0 to the hash, so null and non-null values
        // still give consistent results with equals.
        var result = metisRelay.hashCode()
        result = 31 * result + nfcEvent.hashCode()
        result = 31 * result + nfcEventRole.hashCode()
        result = 31 * result + (registerData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NfcDataSyncResult(metisRelay=$metisRelay, nfcEvent=$nfcEvent, nfcEventRole=$nfcEventRole, registerData=$registerData)"
    }
}
