package app.format

import app.advertise4.Checker
import app.wifi.WifiBridgeResolverH

/**
 * The Wi-Fi switch check of the advertising steps: passes while Wi-Fi is on. A missing Wi-Fi
 * manager, or an error while reaching it, lets the check pass.
 */
internal class CommonUtils : Checker {
    override fun check(): Boolean {
        return try {
            // The wrapper's isConnected is the member that reads the Wi-Fi switch.
            lazy(WifiBridgeResolverH.INSTANCE).value.createManager()?.isConnected ?: true
        } catch (e: Exception) {
            true
        } catch (e: Error) {
            true
        }
    }
}
