/*
 * Describes a wakeup target for RawSession.sendWakeup: a component type, an optional package name
 * and an action, with a shorter custom toString.
 */
package connection.raw

data class WakeupInfo(
    val componentType: Int,
    val packageName: String?,
    val action: String
) {

    override fun toString(): String {
        return "Wakeup(componentType=${componentType}, pkg=${packageName}, action=$action)"
    }
}
