package app.log2

/**
 * A version record that describes itself for the log.
 */
interface VersionInfo {
    fun describe(): String
}
