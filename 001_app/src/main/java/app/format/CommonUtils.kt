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
            lazy(WifiBridgeResolverH.INSTANCE).value.createManager()?.isWifiEnabled ?: true
        } catch (e: Exception) {
            true
        } catch (e: Error) {
            true
        }
    }
}
