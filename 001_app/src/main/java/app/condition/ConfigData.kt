/*
 * Immutable value holding a nullable config id plus an integer type and version.
 */
package app.condition

data class ConfigData(
    val configId: String?,
    val configType: Int,
    val configVersion: Int
)
