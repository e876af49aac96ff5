/*
 * Reacts to reachability changes for manually linked devices flagged in the manager's
 * observedDevices map. When a flagged device becomes reachable, the flag is cleared and the
 * account is matched if logged in. Otherwise the manager is notified and an error is forwarded for
 * that device through messageChannel.
 */
package account2

import util.AddressFormatter
import app.logging.account.AccountManagerLog
import datasync.StateListener

class DeviceReachableObserverManual(val manager: AccountManager) : StateListener {
    override fun onStateChanged(deviceId: String, isReachable: Boolean) {
        AccountManagerLog.logInfo("DeviceReachableObserverManual:isReachable=$isReachable, dvd=$deviceId, isManualLinked=${deviceId?.let { manager.observedDevices[it] }}")
        if (deviceId != null) {
            val isManualLinked = manager.observedDevices[deviceId]
            AccountManagerLog.logInfo("dvd=${AddressFormatter.format(deviceId)}, isManualLinked=$isManualLinked")
            // Any other event, such as the device going unreachable or an unflagged device,
            // removes the entry.
            if (isReachable && isManualLinked == true) {
                // Setting the flag to false before acting means a repeated reachable event removes
                // the entry instead of matching again.
                manager.observedDevices[deviceId] = false
                if (manager.isAccountLogin()) {
                    manager.getAccountMatchExactly(deviceId)
                } else {
                    manager.notifyAccountNotLogin(deviceId)
                    val content = "2"
                    manager.messageChannel.forwardError(
                        21,
                        deviceId,
                        "account_state_notify_pc_onet_msg_type",
                        content
                    )
                }
            } else
                manager.observedDevices.remove(deviceId)
        }
    }
}
