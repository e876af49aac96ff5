/*
 * Forwards start, stop and calibrate, unchanged, to a TimeSync implementation resolved from the
 * service container.
 */
package timesync

import app.di3.ServiceContainer
import com.oplus.pantaconnect.sdk.timesync.Offset
import com.oplus.pantaconnect.sdk.timesync.Options
import di.definition.DefinitionException
import timesync2.TimeSync

class TimeSyncDelegate : TimeSyncHandler {

    /**
     * Resolution waits for the first call, not construction. A missing binding throws
     * DefinitionException from that call, and since a failed initializer leaves the lazy
     * uninitialized, the next call tries again.
     */
    private val resolvedImpl = lazy(ServiceResolver.instance)

    override suspend fun stop(options: Options): Boolean = (resolvedImpl.value as TimeSync).stop(options)

    override suspend fun start(options: Options): Options? = (resolvedImpl.value as TimeSync).start(options)

    override suspend fun calibrate(options: Options, needResult: Boolean): Offset? = (resolvedImpl.value as TimeSync).calibrate(options, needResult)

    private class ServiceResolver : Function0<Any> {


        override fun invoke(): Any = ServiceContainer.scope.registry.resolve(TimeSync::class.java)
            ?: throw DefinitionException("can not resolve class: " + TimeSync::class.java.name)

        companion object {
            val instance = ServiceResolver()
        }
    }
}
