/*
 * Bundles an optional action record, a response callback and an optional share agent, comparing
 * all three by value.
 */
package nfc.strategy

import android.os.Bundle
import interconnect.share.ShareAgent

class RegisterData(
    val compatEvent: ActionHolder?,
    val nfcEventResponse: (String, ByteArray, Bundle?) -> Boolean,
    val agent: ShareAgent?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegisterData) return false

        if (compatEvent != other.compatEvent) return false
        // Function values are compared with their own equals, so two holders with separately
        // created but identical lambdas may compare unequal.
        if (nfcEventResponse != other.nfcEventResponse) return false
        return agent == other.agent
    }

    override fun hashCode(): Int {
        var result = compatEvent?.hashCode() ?: 0
        result = 31 * result + nfcEventResponse.hashCode()
        result = 31 * result + (agent?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NfcRegisterData(compatEvent=$compatEvent, nfcEventResponse=$nfcEventResponse, agent=$agent)"
    }
}
