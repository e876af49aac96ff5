/*
 * Keeps process-wide trace helpers as lazily built singletons. The counter and pid feed trace ids,
 * and background work goes to a single-thread executor or a handler on a shared looper. The user
 * experience check uses the SDK config when coreState is set; otherwise it uses a system setting
 * cached in GlobalState.
 */
package app.support2

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.util.Log
import app.thread.NamedThreadFactory2
import com.oplus.utrace.sdk.UTraceApp
import com.oplus.utrace.sdk.internal.SdkConfigHolder
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

internal object TraceUtils {

    /**
     * Starts at a random value from 0 to 32766. generateTraceId keeps only the low 12 bits, so
     * even a counter that wraps negative stays in range.
     */
    val requestCounter: AtomicInteger = AtomicInteger((Math.random() * 32767).toInt())

    val pid: Lazy<Int> = lazy { Process.myPid() }

    val processTag: Lazy<String> = lazy {
        val cl = TraceUtils::class.java.classLoader
        "p_${pid.value}_${Integer.toHexString(System.identityHashCode(cl ?: TraceUtils::class.java))}"
    }

    val executor: Lazy<ExecutorService> = lazy {
        // With one worker thread, submitted tasks run one at a time in submission order.
        Executors.newSingleThreadExecutor(NamedThreadFactory2(1))
    }

    // Falls back to the main looper when the dedicated thread cannot be started.
    val commonLooper: Lazy<Looper> = lazy {
        val mainLooper = Looper.getMainLooper()
        try {
            val trHandler = HandlerThread("UTrace.Sdk.CommonLooper").apply {
                this.start()
            }
            trHandler.looper
        } catch (e: Throwable) {
            val msg = "startNewLooper(UTrace.Sdk.CommonLooper): $e"
            Log.e("UTrace.Sdk.Utils", LogFormat.format(msg))
            mainLooper
        }
    }

    val handler: Lazy<Handler> = lazy {
        Handler(commonLooper.value)
    }

    fun generateTraceId(): String {
        // The id is a fixed prefix, then epoch millis, then the counter masked to 0..4095 plus
        // 1000, then the pid padded to at least five digits. A counter of 4100 gives 4 + 1000 =
        // 1004.
        return String.format(
            Locale.ENGLISH, 
            "7f000001%d%d%05d", 
            System.currentTimeMillis(), 
            (requestCounter.getAndIncrement() and 4095) + 1000, 
            this.pid.value
        )
    }

    fun getTraceTag(): String {
        val moduleName = UTraceApp.getModuleName()
        val context = UTraceApp.getContext()
        return "[$moduleName|${LogFormat.processInfo()}]"
    }

    internal fun isUserExperienceOn(): Boolean {
        val mEnabled: Boolean = UTraceApp.mEnabled
        // Without the enabled flag or a context, the method returns false before reading any
        // config or setting.
        if (!mEnabled || UTraceApp.getContext() == null) {
            return false
        }

        SdkConfigHolder.queryIfExpired()
        if (SdkConfigHolder.coreState) {
            SdkConfigHolder.queryIfExpired()
            return SdkConfigHolder.config.enabled
        } else {
            // The system setting is re-read at most once a minute.
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - GlobalState.timeoutMillis > 60000L) {
                // A null resolver, a missing setting (getInt without a default throws) or any
                // other failure gives null, which counts as off. Only the value 1 counts as on.
                val isAgree: Int? = try {
                    GlobalState.appContext?.contentResolver?.let {
                        Settings.System.getInt(
                            it,
                            "oplus_customize_cta_user_experience"
                        )
                    }
                } catch (e: Throwable) {
                    Log.w("UTrace.Lib.ProtectUtil", LogFormat.format("isUserExperienceToggleOn Exception: " + e.message), e)
                    null
                }

                val msg = "isUserExperienceToggleOn result=${isAgree}"
                if (TraceLog.debugEnabled) {
                    Log.d("UTrace.Lib.ProtectUtil", LogFormat.format(msg))
                }
                GlobalState.enabled = isAgree != null && isAgree == 1
                Log.i("UTrace.Lib.ProtectUtil", LogFormat.format("userExperienceProgram: " + GlobalState.enabled))
                // The time is stored even after a failed read, so a failure is not retried for a
                // minute.
                GlobalState.timeoutMillis = currentTimeMillis
                return GlobalState.enabled
            } else {
                return GlobalState.enabled
            }
        }
    }
}
