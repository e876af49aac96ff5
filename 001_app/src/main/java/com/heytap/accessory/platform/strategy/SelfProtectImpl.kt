/*
 * Registers and removes this app's own package for stage protection with the system whitelist
 * manager, through one shared manager instance. Both methods key on the current package name, so a
 * later disable clears what an enable added. Enabling is asynchronous: the outcome arrives only in
 * the binder callback, which logs it and reports nothing back to the caller.
 */
package com.heytap.accessory.platform.strategy

import android.app.OplusWhiteListManager
import com.oplus.app.IOplusProtectConnection
import applog.AppLog
import util.AppContext
import y3.SelfProtect

object SelfProtectImpl : SelfProtect {
    private val TAG = SelfProtectImpl::class.java.simpleName

    /**
     * Built once, when the object is first touched, from AppContext.context, so that context must
     * already be set by then.
     */
    private val mOplusWhiteListManager = OplusWhiteListManager(AppContext.context)

    override fun disableSelfProtection() {
        AppLog.info(
            TAG,
            "OplusWhiteListManager disableSelfProtection"
        )
        mOplusWhiteListManager.removeStageProtectInfo(AppContext.context.packageName)
    }

    override fun enableSelfProtectionByPackageName(reason: String, time: Long) {
        AppLog.info(
            TAG,
            "OplusWhiteListManager enableSelfProtectionByPackageName"
        )
        // Returns at once; success, error or timeout come later on the stub below.
        mOplusWhiteListManager.addStageProtectInfo(
            AppContext.context.packageName,
            reason,
            time,
            object : IOplusProtectConnection.Stub() {
                override fun onSuccess() {
                    AppLog.info(
                        TAG,
                        "addStageProtectInfo onSuccess"
                    )
                }

                override fun onError(code: Int) {
                    // Turns the system codes 1 to 4 into readable text for the log; any other code
                    // falls back to the generic message.
                    val errorReason: String = when (code) {
                        1 -> "NO_POLICY, application is not in the configuration list."
                        2 -> "REASON_NOT_MATCH, The reason for the requested self protect does not match the configuration list."
                        3 -> "PROC_NOT_MATCH, mismatch between the process of requesting and the configuration list. "
                        4 -> "PROC_NOT_MATCH, protection time requested exceeds the configuration list time"
                        else -> "unknown error code receiving from the system"
                    }
                    AppLog.info(
                        TAG,
                        "addStageProtectInfo onError:$code, reason: $errorReason"
                    )
                }

                // A timeout is only logged; nothing retries the request.
                override fun onTimeout() {
                    AppLog.info(
                        TAG,
                        "addStageProtectInfo onTimeout"
                    )
                }
            })
    }
}
