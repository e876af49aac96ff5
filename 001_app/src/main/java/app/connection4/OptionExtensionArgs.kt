/*
 * Carries optional connection flags; null Booleans mean unset, and only startByPhone can change
 * after construction.
 */
package app.connection4

data class OptionExtensionArgs(
  val force: Boolean? = null,
  val addBlacklist: Boolean? = null,
  val isCloseAll: Boolean? = null,
  var startByPhone: Boolean = false,
  val pkg: String? = null,
  val pid: Int = 0
)
