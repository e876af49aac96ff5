/*
 * Adapts a fixed name to CtrlBinder: the name is returned as the tag, and attached controls are
 * ignored.
 */
package app.cloudconfig.client

import cloudconfig.api.CtrlBinder
import com.heytap.nearx.cloudconfig.CloudConfigCtrl

internal class ConfigIdentity(private val name: String) : CtrlBinder {
    override fun getTag(): String {
        return name
    }

    override fun attachCtrl(ctrl: CloudConfigCtrl) {}

}
