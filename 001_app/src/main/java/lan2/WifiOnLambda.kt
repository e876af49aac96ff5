package lan2

class WifiOnLambda(private val controller: LanServer) : () -> Unit {
    override fun invoke() {
        // Restarts the LAN server with "wifi_on" as the trigger reason.
        controller.startLanServer2("wifi_on")
    }
}
