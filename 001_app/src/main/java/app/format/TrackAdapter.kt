/*
 * Callers fill the insertion-ordered params map, then call track to emit it.
 */
package app.format

abstract class TrackAdapter {

    @JvmField
    val params = linkedMapOf<String, String>()

    abstract fun track()

    companion object {
        @JvmField
        var checkInit = false
    }
}
