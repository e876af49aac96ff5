/*
 * A participant from an SDK caller that also carries a process id, a customized id and an optional
 * callback. Equality adds pid and customizedId to role and package name, while the callback and
 * qosOption play no part. hashCode mixes the same fields in the same order.
 */
package participant

import com.oplus.peldato.datatrans.dbs.DbsCallback

internal class SdkParticipant(
    role: ParticipantRole,
    pkgName: String,
    val pid: Int,
    val customizedId: Int,
    val callback: DbsCallback?,
    qosOption: Map<String, String>?
) : Participant(role, pkgName, qosOption) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SdkParticipant) return false
        if (!super.equals(other)) return false

        if (this.pid != other.pid) return false
        return this.customizedId == other.customizedId
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + pid
        result = 31 * result + customizedId
        return result
    }

    override fun toString(): String {
        return "SdkParticipant(pkgName=$pkgName, pid=$pid, customizedId=$customizedId, qosOption=$qosOption, callback=${callback?.hashCode() ?: 0}) }"
    }
}
