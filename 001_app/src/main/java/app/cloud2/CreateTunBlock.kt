/*
 * Calls QuavaFenPgyClient.release with a fixed createTun-failure message.
 */
package app.cloud2

import com.oplus.peldato.connector.fusion.cloud.QuavaFenPgyClient

suspend fun createTunBlock() {
    QuavaFenPgyClient.release("createTun failed.")
}
