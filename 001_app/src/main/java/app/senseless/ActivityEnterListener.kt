package app.senseless

import app.logging2.logConnectionInfoWithTag
import com.oplus.pantaconnect.connectionservice.senseless.SenselessNetworkingImpl

class ActivityEnterListener(
    private val networking: SenselessNetworkingImpl
) : Function1<Boolean, Unit> {
    override fun invoke(isEnter: Boolean) {
        logConnectionInfoWithTag(
            "SenselessNetworkingImpl",
            "--Senseless Event Changed-- activityEnter changed, isEnter:$isEnter,isAdverting:${networking.advertising}"
        )
        // Advertising is stopped whether or not the activity is entered. The flag records which
        // case caused it. Leaving also ends the screen-off scan.
        if (!networking.advertising) {
            logConnectionInfoWithTag("SenselessNetworkingImpl", "senseless adv has stop before,no need adv again!")
        } else if (isEnter) {
            networking.advFreqLimited = true
            networking.stopSenselessAdv()
        } else {
            networking.advFreqLimited = false
            networking.prileTorHandler.stopScreenOffScan()
            networking.stopSenselessAdv()
        }
    }
}
