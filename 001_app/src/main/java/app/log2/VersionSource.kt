package app.log2

/**
 * Something that has a version string.
 */
interface VersionSource {
    fun getVersion(): String
}
