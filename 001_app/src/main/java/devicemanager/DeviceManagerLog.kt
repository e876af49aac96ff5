/*
 * Logs device manager messages under tags prefixed with "PTC.DEVICEMGR.", sending warn and debug
 * through Logger2 and error and verbose through ServiceContainer.logger; a null message becomes an
 * empty string.
 */
package devicemanager

import app.di3.ServiceContainer
import logging.Logger2
import logging2.LogLevel2

object DeviceManagerLog {

     fun warn(tag: String, msg: String?) {
        Logger2.warn("PTC.DEVICEMGR." + tag, msg ?: "")
    }

     fun error(tag: String, msg: String?) {
        ServiceContainer.logger.log(
            LogLevel2.ERROR,
            "PTC.DEVICEMGR." + tag,
            msg ?: ""
        )
    }

     /**
      * The cause is appended after a semicolon, and a null msg here prints as the text "null"
      * rather than an empty string.
      */
     fun errorWithCause(tag: String, msg: String?, tr: Throwable) {
        ServiceContainer.logger.log(
            LogLevel2.ERROR,
            "PTC.DEVICEMGR." + tag,
            "$msg;$tr"
        )
    }

     fun debug(tag: String, msg: String?) {
        Logger2.logDebug("PTC.DEVICEMGR." + tag, msg ?: "")
    }

     fun verbose(tag: String, msg: String?) {
        ServiceContainer.logger.log(
            LogLevel2.VERBOSE,
            "PTC.DEVICEMGR." + tag,
            msg ?: ""
        )
    }
}
