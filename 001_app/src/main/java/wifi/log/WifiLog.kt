/*
 * Prefixes tags with "PTC.WIFI." and turns null messages into empty strings. Info and verbose
 * calls go to Logger2 at debug and info level; error calls go to the container logger at ERROR.
 */
package wifi.log

import app.di3.ServiceContainer
import logging.Logger2 as ServiceSmartNetworking
import logging2.LogLevel2

object WifiLog {
    fun logInfo(tag: String, msg: String?){
        val newTag = "PTC.WIFI." + tag
        ServiceSmartNetworking.logDebug(newTag, msg?: "")
    }


    fun logError(msg: String?){
        // The literal "tag" is appended here, so the tag is always "PTC.WIFI.tag"; logVerbose does
        // the same.
        val newTag = "PTC.WIFI." + "tag"
        ServiceContainer.logger.log(LogLevel2.ERROR, newTag, msg?: "")
    }

    fun logErrorWithTag(tag: String, msg: String?){
        ServiceContainer.logger.log(LogLevel2.ERROR,"PTC.WIFI." + tag, msg?: "")
    }

    fun logVerbose(msg: String?){
        val newTag = "PTC.WIFI." + "tag"
        ServiceSmartNetworking.logInfo(newTag, msg?: "")
    }

    fun logVerboseWithTag(tag: String, msg: String?){
        val newTag = "PTC.WIFI." + tag
        ServiceSmartNetworking.logInfo(newTag, msg?: "")
    }
}
