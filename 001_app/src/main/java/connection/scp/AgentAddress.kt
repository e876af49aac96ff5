/*
 * Identifies an agent by its agentId and address and gives it a short hex label. The label is
 * taken from a SHA-256 digest of the two values, and toString and hashCode both use it.
 */
package connection.scp

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import app.hex.bytesToHex

class AgentAddress {

    private val address: String
    private val agentId: String

    constructor(address: String, agentId: String) {
        this.address = address
        this.agentId = agentId
    }

    /**
     * Hashes agentId followed by address and returns the last 4 digest bytes as hex. If SHA-256 is
     * unavailable, the fallback array has exactly 4 bytes, so the size check still passes.
     */
    fun shortId(): String {
        val bytes = (agentId + address).toByteArray()
        val hash = try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.digest(bytes)
        } catch (e: NoSuchAlgorithmException) {
            ByteArray(4)
        }
        require(hash.size >= 4) { "ByteArray must have at least 4 bytes" }
        return hash.takeLast(4).toByteArray().bytesToHex()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AgentAddress

        if (address != other.address) return false
        if (agentId != other.agentId) return false

        return true
    }

    /**
     * Objects that are equal have the same agentId and address, so they produce the same shortId
     * and the same hash.
     */
    override fun hashCode(): Int {
        return shortId().hashCode()
    }

    override fun toString(): String {
        return shortId()
    }
}
