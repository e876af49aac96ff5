/*
 * Holds a manufacturer company ID with optional expected-data and mask byte arrays. Its equals and
 * hashCode compare array contents rather than references, so two instances with equal bytes match
 * and hash alike. The default id 65535 (0xffff) marks no valid company, and
 * FilterUtils.buildFilters skips entries that carry it.
 */
package bluetooth.filter

import app.hex.isEmpty
import java.util.Objects

data class CompanyId(
    val id: Int = 65535, //0xffff 无效公司ID
    val data: ByteArray? = null,
    val dataMask: ByteArray? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is CompanyId) return false

        val sameId = id == other.id

        // Bytes are compared when both arrays exist; otherwise the pair counts as equal only if
        // the app.hex isEmpty check holds on both sides.
        val sameData = if (data != null && other.data != null) {
            data.contentEquals(other.data)
        } else if (data.isEmpty() && other.data.isEmpty()) {
            true
        } else {
            false
        }

        // The mask follows the same rule as data.
        val sameDataMask = if (dataMask != null && other.dataMask != null) {
            dataMask.contentEquals(other.dataMask)
        } else if (dataMask.isEmpty() && other.dataMask.isEmpty()) {
            true
        } else {
            false
        }
        return sameId && sameData && sameDataMask
    }

    /**
     * Uses content hashes so it agrees with the content comparison in equals; a null or empty array
     * hashes as 0.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            id,
            data?.takeIf { it.isNotEmpty() }?.contentHashCode() ?: 0,
            dataMask?.takeIf { it.isNotEmpty() }?.contentHashCode() ?: 0
        )
    }
}
