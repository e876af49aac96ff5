/*
 * Binds an object to a CloudConfigCtrl and identifies it by a string tag.
 */
package cloudconfig.api

import com.heytap.nearx.cloudconfig.CloudConfigCtrl

interface CtrlBinder {
    fun attachCtrl(ctrl: CloudConfigCtrl)

    fun getTag(): String
}
