package activeconnection

import com.oplus.peldato.connectionservice.DisplayDevice
import app.connection4.GlobalDeviceConnectOptions
import connection.AgentConnectResult

/**
 * Task for active connection.
 *
 * @property id is used to identify task.
 * @property options is arguments for [execute].
 * @property execute is invoked during task be executed.
 */
data class ConnectionTask(
    val id: String,
    val options: Pair<DisplayDevice, GlobalDeviceConnectOptions>,
    val execute: suspend (Pair<DisplayDevice, GlobalDeviceConnectOptions>) -> Result<AgentConnectResult>
) {

    // Tasks are equal when their ids are equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConnectionTask) return false
        // Options and execute are ignored, so tasks sharing an id but targeting different devices
        // count as duplicates.
        return id == other.id
    }

    /**
     * Must hash only the id to stay consistent with equals.
     */
    override fun hashCode(): Int = id.hashCode()
}
