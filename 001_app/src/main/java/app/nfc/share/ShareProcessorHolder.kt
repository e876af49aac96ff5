/*
 * Keeps one RealShareServer, created on first access and shared through instance.
 */
package app.nfc.share

object ShareProcessorHolder {
    val instance = RealShareServer()
}
