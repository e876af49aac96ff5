/*
 * Carries a command number, its optional arguments and a version, compared by value.
 */
package app.command

data class CommandInfo(val args: List<String>?, val cmd: Int, val version: Long)
