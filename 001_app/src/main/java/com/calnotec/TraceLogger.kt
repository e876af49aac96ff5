package com.calnotec

import com.platform.usercenter.common.util.AcLogUtil

/**
 * Logs an account request step: the message, which ends where the trace id belongs, gets the
 * trace id appended and goes to the info log under [tag].
 */
object TraceLogger {
    @JvmStatic
    fun log(message: StringBuilder, traceId: String?, tag: String) {
        AcLogUtil.i(tag, message.append(traceId).toString())
    }
}
