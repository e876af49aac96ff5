/*
 * Suspends until a SAU model resource for the given ModelId is reported. It builds the model name
 * from a fixed prefix and the id text, wraps the continuation in a ModelResultCallback, and makes
 * sure the shared SauUpdateAgent and TaggedValue singletons exist. If the SAU package is missing
 * or too old, it resumes at once with code 8. Otherwise it registers the callback with the
 * dispatcher under the model name, resuming with code 7 if that name is already pending. It then
 * posts message 2011 to the agent's handler, and the dispatcher later resumes the callback.
 */
package obdato

import android.content.Context
import android.content.pm.PackageManager
import app.contract.ModelId
import utils.CommonUtils
import app.norvono.api.Analyzer
import com.oplusos.sau.common.client.SauUpdateAgent
import kotlinx.coroutines.suspendCancellableCoroutine
import app.sau.model.ModelIdResult
import app.sau.model.Resource
import sauinfo.SauPackageNames
import device.db.TaggedValue

internal class ModelLoader(private val context: Context) : Analyzer {
    private val dispatcher = SauCallbackDispatcher()

    override suspend fun analyze(modelId: ModelId): Resource<ModelIdResult> {
        return suspendCancellableCoroutine { continuation ->
            val modelName = "sys_oaf_model_${modelId.text}"
            val callback = ModelResultCallback(continuation)
            val applicationContext = context.applicationContext
            // Double-checked creation under the class lock makes all threads share one agent
            // instance; registerAgent repeats the same pattern.
            if (SauUpdateAgent.p == null) {
                synchronized(SauUpdateAgent::class.java) {
                    if (SauUpdateAgent.p == null) {
                        SauUpdateAgent.p = SauUpdateAgent(applicationContext)
                    }
                }
            }
            val sauUpdateAgent = SauUpdateAgent.p
            if (TaggedValue.instance == null) {
                val defaultEnvStore = TaggedValue(sauUpdateAgent)
                TaggedValue.instance = defaultEnvStore
            }
            val sauContext = (TaggedValue.instance.value as SauUpdateAgent).a
            // the SAU service is usable if it is new enough or the oplus SAU package is installed
            val isNotAvailable = try {
                // getPackageInfo throws rather than returning null when a package is absent, so
                // the fallback check yields true only when both packages are missing.
                sauContext.packageManager.getPackageInfo(SauPackageNames.SAU_PACKAGE, 0).longVersionCode < 20
            } catch (e: PackageManager.NameNotFoundException) {
                CommonUtils.logSauDebug("not support old sau")
                SauUpdateAgent.a(e)
                try {
                    sauContext.packageManager.getPackageInfo("com.oplus.sau", 0) == null
                } catch (e1: PackageManager.NameNotFoundException) {
                    CommonUtils.logSauWarn(" not support oplus sau")
                    SauUpdateAgent.a(e1)
                    true
                }
            }
            // This early return never touches the dispatcher, so no listener stays registered.
            if (isNotAvailable) {
                callback.onLoadResult(8, modelName)
                return@suspendCancellableCoroutine
            }
            // Check and insert happen under the same lock that dispatchResult uses, so a
            // registration cannot interleave with the dispatcher clearing its agent listener.
            val registered = synchronized(dispatcher.lock) {
                if (dispatcher.pendingCallbacks[modelName] == null) {
                    dispatcher.pendingCallbacks[modelName] = callback
                    dispatcher.registerAgent(context)
                    true
                } else {
                    false
                }
            }
            // A duplicate request for the same model name gets code 7, while the first one keeps
            // waiting.
            if (!registered) {
                callback.onLoadResult(7, modelName)
                return@suspendCancellableCoroutine
            }
            // Set by registerAgent, which ran at least once for this dispatcher by the time a
            // callback was registered above.
            val agent = dispatcher.agent
            val message = (agent.value as SauUpdateAgent).e.obtainMessage(2011)
            message.obj = modelName
            message.arg1 = 1
            message.sendToTarget()
        }
    }
}
