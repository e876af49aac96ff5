/*
 * Returns FILTER_SCREEN_LOCK for every device while the keyguard is locked and FILTER_NONE
 * otherwise. The device info is ignored, and the context comes from the service container.
 */
package filter

import android.content.Context
import app.codec.CommonUtils
import app.device5.DeviceInfo2
import app.device6.DeviceInfoUtil
import app.di3.ServiceContainer
import app.viewdata.FilterResult
import di.definition.DefinitionException
import hotspot.control.SessionFactory

class ScreenLockViewDataFilter : SessionFactory {

    private val contextLazy = CommonUtils.lazyInit(ScreenLockContextResolver)

    private object ScreenLockContextResolver : () -> Context {
        override fun invoke(): Context =
            ServiceContainer.container.registry.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    override fun createSession(deviceInfo: DeviceInfo2): FilterResult {
        // The lock state is queried on each call, so the result always follows the current
        // keyguard state.
        return if (DeviceInfoUtil.isKeyguardLocked(contextLazy.value)) {
            FilterResult.FILTER_SCREEN_LOCK
        } else {
            FilterResult.FILTER_NONE
        }
    }
}
