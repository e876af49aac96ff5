// Stand-in for the NDSF SDK's log helper, under the short name its caller reads (no registry
// serves the SDK): hands on to the SDK logger's debug log.
package com.oplus.ndsf.common

object AppServicesBean {
    @JvmStatic
    fun log(tag: String, message: String) {
        NDSFLogger.debug(tag, message)
    }
}
