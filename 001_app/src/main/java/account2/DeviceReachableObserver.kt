/*
 * Reacts to reachability changes for devices flagged in the manager's loggedInDevices map and
 * leaves manually linked devices to the manual observer. When a flagged device becomes reachable,
 * it triggers one account match if the account is logged in, or a not-logged-in notice otherwise.
 */
package account2

import util.AddressFormatter
import app.logging.account.AccountManagerLog
import datasync.StateListener

class DeviceReachableObserver(val manager: AccountManager) : StateListener {
    override fun onStateChanged(deviceId: String, isReachable: Boolean) {
        AccountManagerLog.logInfo("DeviceReachableObserver:isReachable=$isReachable, dvd=${AddressFormatter.format(deviceId)}")
        if (deviceId != null) {
            // Devices flagged true in observedDevices are handled by
            // DeviceReachableObserverManual, so this branch only logs.
            if (manager.observedDevices[deviceId] == true) {
                AccountManagerLog.logInfo("DeviceReachableObserver:isManualLinked=true")
            } else {
                val isAccountStateChanged = manager.loggedInDevices[deviceId]
                AccountManagerLog.logInfo("DeviceReachableObserver:isAccountStateChanged=$isAccountStateChanged")
                if (isReachable && isAccountStateChanged == true) {
                    // Clearing the flag first makes the check run once: a later reachable event
                    // reads false and removes the entry.
                    manager.loggedInDevices[deviceId] = false
                    if (manager.isAccountLogin()) {
                        manager.getAccountMatchExactly(deviceId)
                    } else manager.notifyAccountNotLogin(deviceId)
                } else
                    manager.loggedInDevices.remove(deviceId)
            }
        }
    }
}
