/*
 * Allows an operation only while the multi-screen switch reports open. The MultiScreenSwitch
 * service is resolved from the service container through a Lazy.
 */
package precondition

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import di.definition.DefinitionException
import multiscreen.MultiScreenSwitch

/**
 * 多屏开关打开前置条件。
 */
internal class MultiScreenPrecondition(private val tag: String) : Precondition {
    private val multiScreenSwitchProvider = CommonUtils.lazyInit(MultiScreenSwitchResolver)

    /**
     * Is allowed.
     *
     * @return the boolean
     */
    override fun isAllowed(): Boolean {
        // isOpenMultiScreen is a Result, so a failed read is treated the same as a closed switch.
        val multiScreenSwitch = (multiScreenSwitchProvider.value as MultiScreenSwitch).isOpenMultiScreen
        // Only an explicit true passes. False, a failure, and null all reject.
        if (multiScreenSwitch.getOrNull() != true) {
            ConnectionLog.logConnectionWarningWithTag(tag, "multi screen switch is not open, return.")
            return false
        }
        return true
    }

    private object MultiScreenSwitchResolver : Function0<Any> {
        override fun invoke(): Any {
            // Throws DefinitionException when the switch service is not registered.
            return ServiceContainer.resolver().resolve(MultiScreenSwitch::class.java)
                ?: throw DefinitionException("can not resolve class: ${MultiScreenSwitch::class.java.name}")
        }
    }
}
