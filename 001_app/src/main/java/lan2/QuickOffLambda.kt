/*
 * On quick-off, reports the privacy reader's hasDelegate flag, then stops the LAN server and
 * launches closeLanConnection in the controller's scope.
 */
package lan2

import app.codec.CommonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sysevent.SysEvent

class QuickOffLambda(private val controller: LanServer) : (CoroutineScope, SysEvent) -> Unit {
    override fun invoke(CoroutineScope: CoroutineScope, sysEvent: SysEvent) {
        val privateValue = CommonUtils.lazyInit(PrivacyConfigResolver)
        val hasDelegate = privateValue.value.hasDelegate()
        // hasDelegate is sent as "1" or "0" under privacy_agree, before the server is stopped.
        val value = if (hasDelegate) "1" else "0"
        val paramsMap = mapOf("privacy_agree" to value)
        controller.peerServiceProvider.reportCommon("cloud_discovery_privacy_agree_cancel", "20210006", paramsMap)

        controller.logger.info("closeServer")
        controller.stopLanServer("quick_off")
        controller.logger.info("closeLanConnection")
        controller.scope.launch { closeLanConnection(controller) }
    }
}
