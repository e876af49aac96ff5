package wifi.group

import app.datatrans.stream.RemoteAgentInfo

/**
 * A peer of a Wi-Fi group, as a GroupController lists, updates and removes it.
 * As the file manager of ServiceSocketImpl, it holds one file transfer each: its transaction id,
 * file name, the agents at both ends and its state (8 once it is done).
 */
class GroupPeer(
    val transactionId: Int,
    val fileName: String,
    val info: RemoteAgentInfo,
) {
    var state: Int = 1
}
