/*
 * Immutable value of component type, nullable package and action, compared field-wise.
 */
package connection

data class WakeupOptions(
    val componentType: Int,
    val pkg: String?,
    val action: String,
)
