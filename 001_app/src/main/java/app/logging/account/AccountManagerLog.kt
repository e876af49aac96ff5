package app.logging.account

import app.di3.ServiceContainer
import logging.Logger2 as ServiceSmartNetworking
import logging2.LogLevel2

/**
 * 账号管理模块日志工具类。
 */
object AccountManagerLog {

    /**
     * 打印 Info 级别的日志信息。
     *
     * @param msg 日志信息。
     */
    fun logInfo(msg: String?) {
        // Info messages go out at debug level. A null message is logged as an empty string.
        ServiceSmartNetworking.logDebug("PTC.AUTHMGR.AccountManager", msg ?: "")
    }

    /**
     * 打印 Error 级别的日志信息。
     *
     * @param msg 日志信息。
     */
    fun logError(msg: String?) {
        // Errors go through the container logger rather than the networking log, under the same
        // fixed tag.
        ServiceContainer.logger.log(LogLevel2.ERROR, "PTC.AUTHMGR.AccountManager", msg ?: "")
    }

    /**
     * 打印 Warn 级别的日志信息。
     *
     * @param msg 日志信息。
     */
    fun logWarning(msg: String?) {
        // Warnings always use the fixed account-manager tag.
        ServiceSmartNetworking.warning("PTC.AUTHMGR.AccountManager", msg ?: "")
    }
}
