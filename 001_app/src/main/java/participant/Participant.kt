/*
 * Identifies a participant by role and package name only. qosOption plays no part in equals or
 * hashCode, so two participants that differ only in it count as equal, for example as set members
 * or map keys.
 */
package participant

open class Participant(
    val role: ParticipantRole,
    val pkgName: String,
    val qosOption: Map<String, String>?
) {
    /** The role under the name DbsSession reads it by. */
    val citizenship: ParticipantRole get() = role

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Participant) return false

        return this.role == other.role && this.pkgName == other.pkgName
    }

    override fun hashCode(): Int {
        var result = role.hashCode()
        result = 31 * result + pkgName.hashCode()
        return result
    }

    override fun toString(): String {
        return "Participant(pkgName='$pkgName', role=$role, qosOption=${qosOption.toString()})"
    }
}
