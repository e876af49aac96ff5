/*
 * A TrackAdapter whose track ignores its params and sends nothing.
 */
package app.format

class NoopTrackAdapter : TrackAdapter() {

    override fun track() {

    }
}
