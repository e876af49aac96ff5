/*
 * Passes pairing outcomes to the manager. onPrimary reports state 1 and onSecondary reports state
 * 2, each with the device's dvd, after logging the received code.
 */
package account2

import app.logging.account.AccountManagerLog
import callbacks.PairCallback

class AccountMatchCallback(val manager: AccountManager) : PairCallback {
    override fun onPrimary(pairResult: Int, dvd: String) {
        AccountManagerLog.logInfo("handleAccountMatchMessage:IAccountMatchCallback:onMatchSuccess:accountPolicy=$pairResult")
        manager.notifyAppAccountStateChanged(1, dvd)
    }

    override fun onSecondary(pairResultReason: Int, dvd: String) {
        AccountManagerLog.logInfo("handleAccountMatchMessage:IAccountMatchCallback:onMatchSuccess:onMatchFail=$pairResultReason")
        manager.notifyAppAccountStateChanged(2, dvd)
    }
}
