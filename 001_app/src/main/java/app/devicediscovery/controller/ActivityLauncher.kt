/*
 * Turns each of five bundle callbacks into the launch of one activity, passing the received bundle
 * through unchanged under the extra key "intent_bundle". onCreated opens UsbDialogActivity,
 * onStarted opens BrabeZaActivity, onResumed opens DeviceConnectDialogActivity, onPaused opens
 * PermissionUpdateActivity and onStopped opens DialogActivity. All five launches share one
 * Context, which is looked up from the service container the first time getContext runs and then
 * kept by contextLazy.
 */
package app.devicediscovery.controller

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.codec.CommonUtils
import app.di3.ServiceContainer
import com.oplus.pantaconnect.appcore.connect.ui.DeviceConnectDialogActivity
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import com.oplus.pantaconnect.appcore.devicediscovery.ui.UsbDialogActivity
import com.oplus.pantaconnect.appcore.permission.ui.PermissionUpdateActivity
import com.oplus.peldato.appcore.brabeza.BrabeZaActivity
import di.definition.DefinitionException
import hotspot.control.BundleListener
import log2.UiLog.logDebugTagged

class ActivityLauncher : BundleListener {

    /**
     * The lookup is deferred, so a Context only has to be registered in the container by the first
     * launch. If none is registered, the DefinitionException surfaces in that first callback, and
     * later calls get the value the Lazy already holds.
     */
    @JvmField
    val contextLazy: Lazy<Context> =
        CommonUtils.lazyInit(LookupContextLazy)

    override fun onCreated(bundle: Bundle) {
        val context = getContext()
        val intent = Intent()
        // FLAG_ACTIVITY_NEW_TASK is needed because the resolved Context need not be an Activity,
        // and Android rejects startActivity from a non-Activity context without that flag.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.component = ComponentName(getContext(), UsbDialogActivity::class.java)
        intent.putExtra("intent_bundle", bundle)
        context.startActivity(intent)
    }

    override fun onStarted(bundle: Bundle) {
        val context = getContext()
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.component = ComponentName(getContext(), BrabeZaActivity::class.java)
        intent.putExtra("intent_bundle", bundle)
        context.startActivity(intent)
    }

    override fun onResumed(bundle: Bundle) {
        logDebugTagged("DialogControllerImpl", "start connect dialog activity")
        val context = getContext()
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.component = ComponentName(getContext(), DeviceConnectDialogActivity::class.java)
        intent.putExtra("intent_bundle", bundle)
        context.startActivity(intent)
    }

    override fun onPaused(bundle: Bundle) {
        val context = getContext()
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.component = ComponentName(getContext(), PermissionUpdateActivity::class.java)
        intent.putExtra("intent_bundle", bundle)
        context.startActivity(intent)
    }

    override fun onStopped(bundle: Bundle) {
        logDebugTagged("DialogControllerImpl", "start dialog activity")
        val context = getContext()
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.component = ComponentName(getContext(), DialogActivity::class.java)
        intent.putExtra("intent_bundle", bundle)
        context.startActivity(intent)
    }

    /**
     * Each call goes through contextLazy, so the launches in every callback use the same resolved
     * instance.
     */
    fun getContext(): Context {
        return contextLazy.value
    }

    internal object LookupContextLazy : Function0<Context> {

        /**
         * Throws DefinitionException with the class name instead of returning null, so callers of
         * getContext never see a null Context.
         */
        override fun invoke(): Context {

            return ServiceContainer.registry.resolver.resolve(Context::class.java)

                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)

        }

    }

}
