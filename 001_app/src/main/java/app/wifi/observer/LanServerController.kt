/*
 * Holds the callbacks that LanScreenOnObserver and LanScreenOffObserver run, a running flag that
 * starts at false, and an EventBusRegistry that LanServiceLookup resolves on the first read of
 * serviceLookup.value.
 */
package app.wifi.observer

import app.events.EventBusRegistry
import connection.filter.AfterGoodbyeOptions
import connection.filter.AfterQueryOptions
import connection.filter.AfterSenselessOptions
import connection.filter.ConnectionFilter
import java.util.concurrent.atomic.AtomicBoolean

class LanServerController(
    onScreenOn: () -> Unit,
    onScreenOff: () -> Unit
) : ConnectionFilter {
    /** Lazily resolved event registry. */
    val serviceLookup: Lazy<EventBusRegistry> =
        lazy(LanServiceLookup)

    val running: AtomicBoolean = AtomicBoolean(false)

    val onScreenOn: () -> Unit = onScreenOn
    val onScreenOff: () -> Unit = onScreenOff

    /**
     * Every filter hook below returns success and ignores its option, so this filter never rejects
     * a query, goodbye or senseless step.
     */
    override fun beforeQuery(): Result<Unit> = Result.success(Unit)

    override fun afterQuery(option: AfterQueryOptions): Result<Unit> = Result.success(Unit)

    override fun beforeGoodbye(): Result<Unit> = Result.success(Unit)

    override fun afterGoodbye(option: AfterGoodbyeOptions): Result<Unit> = Result.success(Unit)

    override fun beforeSenseless(): Result<Unit> = Result.success(Unit)

    override fun afterSenseless(option: AfterSenselessOptions): Result<Unit> = Result.success(Unit)
}
