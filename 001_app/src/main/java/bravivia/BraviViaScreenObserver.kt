package bravivia

import android.content.Context
import app.contract.ErrorCode2
import app.contract.ServiceException
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import app.log5.DiscLog
import app.proto.PantaUtils
import di.definition.DefinitionException
import discovery.resource.DiscoveryResource
import resource.QueryInfo
import wp.EventRequest
import wp.ObserverContract
import wp.StopRequest
import wp.UnlockRequest
import java.util.concurrent.atomic.AtomicBoolean

public class BraviViaScreenObserver : ObserverContract, DiscoveryResource {
    internal companion object {
        internal const val TAG: String = "BraviViaScreenObserver"
    }

    /**
     * The screen handlers write this and the unlock checks read it. It starts false, so the checks
     * depend on isServiceRunning until a screen-on event arrives.
     */
    @Volatile
    internal var screenOn: Boolean = false

    private val serviceLazy: Lazy<EventBusRegistry> = lazy(ServiceLookup)

    /** The registry the screen handlers are registered with while discovery runs (LanDiscover). */
    val eventRegistry: EventBusRegistry
        get() = serviceLazy.value

    /** Whether the screen handlers are registered; LanDiscover flips it on start and stop. */
    val isRegistered: AtomicBoolean = AtomicBoolean(false)

    /** The context LanDiscover hands over when it registers the handlers. */
    var context: Context? = null

    // With the screen off, the check still passes while the device is interactive.
    public override fun checkUnlocked(): Result<Unit> {
        // Reads the flag once, so the branch and the log agree.
        val unlock: Boolean = screenOn
        if (!unlock) {
            // The check still passes with the screen off when this returns true.
            val inPowerInteractive: Boolean = PantaUtils.isServiceRunning()
            DiscLog.i(TAG, "screenUnlock=false, isPowerInteractive=" + inPowerInteractive)
            return if (inPowerInteractive) {
                Result.success(Unit)
            } else {
                Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "Screen Off"))
            }
        } else {
            return Result.success(Unit)
        }
    }

    /**
     * Same rule as checkUnlocked. The request is never consulted.
     */
    public override fun checkUnlockedWith(request: UnlockRequest): Result<Unit> {
        val unlock: Boolean = screenOn
        if (!unlock) {
            val inPowerInteractive: Boolean = PantaUtils.isServiceRunning()
            DiscLog.i(TAG, "screenUnlock=false, isPowerInteractive=" + inPowerInteractive)
            return if (inPowerInteractive) {
                Result.success(Unit)
            } else {
                Result.failure(ServiceException(ErrorCode2.INTERNAL_ERROR, "Screen Off"))
            }
        } else {
            return Result.success(Unit)
        }
    }

    /** As a LAN discovery resource: a periodic query starts, and each round is sent, only unlocked. */
    override fun beforePeriodicQuery(): Result<Unit> = checkUnlocked()

    override fun beforeQuery(info: QueryInfo): Result<Unit> = checkUnlockedWith(UnlockRequest())

    public override fun onStart(): Result<Unit> {
        return Result.success(Unit)
    }

    public override fun onStop(request: StopRequest) {}

    public override fun onEvent(request: EventRequest): Result<Unit> {
        return Result.success(Unit)
    }

    /**
     * Runs through lazy, so it resolves on first access. An unregistered type throws
     * DefinitionException instead of yielding null.
     */
    private object ServiceLookup : Function0<EventBusRegistry> {
        public override fun invoke(): EventBusRegistry {
            val service: Any? = ServiceContainer.context.registry.resolve(EventBusRegistry::class.java)
            if (service == null) {
                throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
            }
            return service as EventBusRegistry
        }
    }
}
