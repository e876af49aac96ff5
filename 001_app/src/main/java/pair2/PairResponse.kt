/*
 * Carries a finished pairing request together with its outcome, held as Result<Any?> so that a
 * success value or a failure travels with the request. Equality and hash combine both parts.
 */
package pair2

class PairResponse(private val pairRequest: PairRequest, private val result: Result<Any?>) {
    fun getPairRequest(): PairRequest {
        return pairRequest
    }

    fun getResult(): Result<Any?> {
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PairResponse) return false

        // PairRequest is a data class, so this compares only its primary-constructor properties
        // and ignores its body vars.
        if (!pairRequest.equals(other.pairRequest)) return false
        if (result != other.result) return false

        return true
    }

    override fun hashCode(): Int {
        var result1 = pairRequest.hashCode()
        result1 = 31 * result1 + result.hashCode()
        return result1
    }

    override fun toString(): String {
        return "PairResponse(pairRequest=" + pairRequest + ", result=" + result + ")"
    }
}
