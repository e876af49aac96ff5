/*
 * When invoked, starts the LAN server with the reason "wifi_on".
 */
package lan2

class WifiOnLambda(private val controller: LanServer) : () -> Unit {
    override fun invoke() {
        controller.startLanServer("wifi_on")
    }
}
