/*
 * A subscriber fixed to the SUBSCRIBER_STATIC role with no QoS options, identified by package name
 * and action. runSilently defaults to true and is left out of equals and hashCode, so two entries
 * that differ only in it are equal.
 */
package participant

internal class StaticParticipant(
    pkgName: String,
    val action: String,
    val runSilently: Boolean = true
) : Participant(
    ParticipantRole.SUBSCRIBER_STATIC, pkgName, null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StaticParticipant) return false
        if (!super.equals(other)) return false

        if (this.action != other.action) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + action.hashCode()
        return result
    }

    override fun toString(): String {
        return "StaticParticipant(pkgName=$pkgName, role='$role', action='$action', qosOption=${qosOption.toString()}, runSilently=$runSilently)}"
    }
}
