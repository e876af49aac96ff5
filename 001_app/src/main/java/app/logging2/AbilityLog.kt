package app.logging2

import app.di3.ServiceContainer
import logging.Logger2

/**
 * 能力日志工具类。
 */
object AbilityLog {

    /**
     * 打印 Info 级别的日志信息。
     *
     * @param msg 日志信息。
     */
    fun i(msg: String?) {
        // The tag suffix is read from the container logger on every call, so a later tag change
        // applies at once.
        Logger2.logDebug("PTC.ABILITY.${ServiceContainer.logger.tag}", msg ?: "")
    }    /**
     * 打印 Info 级别的日志信息。
     *
     * @param msg 日志信息。
     */
    fun iAbilityServer(msg: String?) {
        // This tag is fixed and does not depend on the container logger.
        Logger2.logDebug("PTC.ABILITY.AbilityServer", msg ?: "")
    }
}
