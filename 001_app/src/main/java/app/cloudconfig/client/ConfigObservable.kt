/*
 * Turns state changes of one config key into an Observable stream of query results. The init block
 * builds a String subscription whose observer decides from configState.netResult and cloudConfig.h
 * whether to fire. Its dispose action drops this object from configState.observers. query
 * registers this object with the config state and wraps the subscription so each emission reruns
 * queryEntities. Both invoke and the subscription observer end in fireEvent, which pushes
 * configKey into the subscription and sets notified.
 */
package app.cloudconfig.client

import app.condition.ConfigSetting
import app.condition.RequestParams
import app.format.isEndingInOne
import app.format.isRedirectCode
import app.format.isSuccessCode
import app.observable.ConvertingObserver
import app.observable.ErrorHandler
import app.observable.Observable
import app.observable.Snapshot
import app.observable.SourceRef
import app.observable.ValueObserver
import app.observable.ValueUpdate
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import java.util.concurrent.atomic.AtomicBoolean

internal class ConfigObservable<T>(val cloudConfig: CloudConfigCtrl, key: String) : QueryObservable<T>(cloudConfig, key), (Int) -> Unit, ErrorHandler {

    /**
     * Set by fireEvent. Once true, invoke no longer fires for loaded or success codes, only for
     * the change cases it checks first.
     */
    val notified = AtomicBoolean(false)
    val configState: ConfigSetting = cloudConfig.f.settings.getSetting(key)
    val subscription: Observable<String>

    init {

        subscription = Observable(
            object : ValueObserver<String> {
                override fun onValue(v: ValueUpdate<String>) {
                    // The incoming value is ignored; the decision uses the network result stored
                    // on the config state.
                    val code = configState.netResult
                    if (cloudConfig.h.get()) {
                        if (code.isEndingInOne() || code.isSuccessCode()) {
                            fireEvent("onConfigSubscribed, fireEvent user localResult ${configState.describe(false)}")
                        }
                    } else if (code.isRedirectCode() || code.isSuccessCode()) {
                        fireEvent("onConfigSubscribed, fireEvent with netResult $code")
                    } else {
                        cloudConfig.k.debug(logTag, "onConfigSubscribed, wait for Init ...")
                    }
                }
            }, {
                // Removal locks the observers collection itself, so it does not interleave with
                // other blocks that lock the same collection.
                synchronized(configState.observers) {
                    configState.observers.remove(this@ConfigObservable)
                }
                cloudConfig.k.debug(logTag, "onDisposed, unregister current observable ... ")
            })
    }

    override fun <R> query(e: RequestParams, f: EntityQuery): R {
        configState.addObserver(this)
        val sub = subscription.subscribe(Snapshot.INITIAL)
        return Observable(ConvertingObserver<String, T?>(sub) { _ ->
            return@ConvertingObserver queryEntities<T>(e, f) ?: run {
                onError(IllegalStateException("未匹配到符合条件的数据"))
                null
            }
        }, SourceRef(sub)).also {
            // Emitting the current value at once gives a new subscriber a result without waiting
            // for the next state change.
            sub.current?.let(it::emit)
        } as R
    }

    fun fireEvent(s: String) {
        subscription.notifyChanged(configKey)
        notified.set(true)
        cloudConfig.k.debug(logTag, s)
    }

    override fun invoke(p1: Int) {
        // from a state of 200 on, these result codes are still reported as a change
        if (p1.isRedirectCode() || p1 >= 200 && configState.resultCode.let { it == -8 || it == -3 || it == -1 || it == -11 || it == -12 }) {

            fireEvent("onConfigChanged, fireEvent with state: ${configState.describe(false)}...")
        } else if (!cloudConfig.h.get() || notified.get()) {
            cloudConfig.k.debug(logTag, "onConfigStateChanged,  needn't fireEvent, state: ${configState.describe(false)}")
        } else if (p1.isEndingInOne() && !cloudConfig.s) {
            fireEvent("onConfigLoaded, fireEvent for first time, state: ${configState.describe(false)}")
        } else if (p1.isSuccessCode()) {
            fireEvent("onConfigFailed, fireEvent for first time, state: ${configState.describe(true)}")
        } else {
            cloudConfig.k.debug(logTag, "onConfigStateChanged,  need not fireEvent, state: ${configState.describe(false)}")
        }

    }

    override fun onError(e: Throwable) {
        subscription.fail(e)
    }
}
