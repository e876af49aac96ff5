package app.command

/**
 * A null args is distinct from an empty list in equality.
 */
data class CommandInfo(val cmd: Int, val version: Long, val args: List<String>?)
