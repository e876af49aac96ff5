/*
 * Launches DialogMissCoroutine in the controller's scope with a lazy value built from
 * LanServerResolver, returning without waiting for the coroutine.
 */
package lan2

import app.codec.CommonUtils
import kotlinx.coroutines.launch

class DialogDismissLambda(private val controller: LanServer) : () -> Unit {
    override fun invoke() {
        controller.logger.info("dialog dismiss if dialog exist")
        controller.scope.launch {
            DialogMissCoroutine(controller, CommonUtils.lazyInit(LanServerResolver))
        }
    }
}
