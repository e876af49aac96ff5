/*
 * Holds a StatisticsTracker that is looked up lazily in the service registry of ServiceContainer.
 */
package cyrara.session

import app.codec.CommonUtils
import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import di.definition.DefinitionException
import statistics.StatisticsTracker

private object CyraraServices {

    /**
     * A null registry result becomes a DefinitionException that names the class that was not
     * found.
     */
    val locator: Lazy<StatisticsTracker> = CommonUtils.lazyInit {
        ServiceContainer.scope.registry.resolve(StatisticsTracker::class.java)
            ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
    }

    init {
        CommonUtils.lazyInit {
            ServiceContainer.scope.registry.resolve(DeviceMgrWrapper::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
        }
    }
}
