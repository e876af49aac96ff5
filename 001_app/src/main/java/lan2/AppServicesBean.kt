package lan2

import app.logging2.ConnectionLog

/**
 * Trace of the LAN link milestones (Bt connect of a provider, socket check, data bus connect of a
 * seeker), written to the connection log under one tag so a link's steps can be followed.
 */
object AppServicesBean {
    private const val TAG = "Lan_Track"

    fun log(event: String) {
        ConnectionLog.logConnectionInfoWithTag(TAG, event)
    }

    fun trace(event: String) = log(event)
}
