/*
 * Keeps one PlaybackController reference, fixed at construction, with no behavior.
 */
package app.player

internal class PlaybackControllerHolder(val controller: PlaybackController) {
}
