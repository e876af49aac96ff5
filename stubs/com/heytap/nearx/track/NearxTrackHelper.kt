// Stand-in for the maker's NearX track (statistics upload) SDK, which no registry serves. Nothing
// here uploads: the SDK is never initialised, so the program's "report only when initialised"
// checks skip reporting.
package com.heytap.nearx.track

object NearxTrackHelper {
    @JvmStatic
    var hasInit: Boolean = false
}
