/*
 * Joins an action record with the sender role; equality needs both the same role instance and an
 * equal action.
 */
package nfc.strategy

class NfcEventPair(
    val event: ActionHolder,
    val role: NfcEventSender
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NfcEventPair) return false

        // The role is compared by identity, not equals.
        if (role !== other.role) return false
        return event == other.event
    }

    override fun hashCode(): Int {
        var result = role.hashCode()
        result = 31 * result + event.hashCode()
        return result
    }

    override fun toString(): String {
        return "NfcBusiness(role=${role}, event=$event)"
    }
}
