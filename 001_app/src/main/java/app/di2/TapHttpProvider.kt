/*
 * Wraps the TapHttpDelegate held by the registry in a new TapHttp, passed as the named delegate
 * argument.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import app.di3.ComponentRegistry
import net.jalvovia.TapHttp
import net.jalvovia.TapHttpDelegate

object TapHttpProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(TapHttpDelegate::class.java)
        // TapHttpBuilder may yield a null delegate. Null or the wrong type goes to SharedSteps.failMissingComponent.
        val delegate: TapHttpDelegate = if (resolved !is TapHttpDelegate) {
            SharedSteps.failMissingComponent(TapHttpDelegate::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val tapHttp = TapHttp(
            delegate = delegate
        )

        // Each call constructs a new TapHttp, and the non-null return type means this provider
        // never returns null itself.
        return tapHttp
    }
}
