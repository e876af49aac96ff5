/*
 * Receives DBS callbacks for DeviceManagerRegistrar and passes the payload of each received state
 * message to every registered listener. Only the state_msg_received event is handled, with the
 * message read from the key_msg parcelable. Each listener call is caught on its own, so one
 * failing listener does not stop the others. Other errors are logged, not thrown.
 */
package devicemanagement

import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import com.oplus.peldato.datatrans.dbs.DbsCallback
import com.oplus.peldato.datatrans.dbs.DbsMessage
import devicemanager.DeviceManagerLog

internal class DeviceManagerSubscriber(private val owner: DeviceManagerRegistrar) : DbsCallback {
    /**
     * The typed getParcelable overload needs API 33.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun onEvent(extra: Bundle, event: String) {
        DeviceManagerLog.debug("DeviceManagerSubscriber", "onEventChange, [event=$event] extra=$extra")
        if ("state_msg_received" != event) {
            return
        }
        try {
            val message = extra.getParcelable("key_msg", DbsMessage::class.java)
            DeviceManagerLog.debug("DeviceManagerSubscriber", "state_msg_received, payload=${message?.payload}")
            // A null message or payload ends handling without calling any listener.
            message?.payload?.let { stateMsg ->
                owner.listeners.forEach { consumer ->
                    try {
                        consumer(stateMsg)
                    } catch (e: Throwable) {
                        DeviceManagerLog.error("DeviceManagerSubscriber", "listener error! $e")
                    }
                }
            }
        } catch (e: Throwable) {
            DeviceManagerLog.error("DeviceManagerSubscriber", "handle event change error! $e")
        }
    }
}
