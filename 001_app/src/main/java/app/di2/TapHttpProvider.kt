package app.di2

import androidx.datastore.preferences.protobuf.a_2
import app.di3.ComponentRegistry
import net.jalvovia.TapHttp
import net.jalvovia.TapHttpDelegate

/**
 * Wraps TapHttpDelegate in TapHttp and never returns null.
 */
object TapHttpProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(TapHttpDelegate::class.java)
        // TapHttpBuilder may yield a null delegate. Null or the wrong type goes to a_2.f.
        val delegate: TapHttpDelegate = if (resolved !is TapHttpDelegate) {
            a_2.f(TapHttpDelegate::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val tapHttp = TapHttp(
            delegate = delegate
        )

        return tapHttp
    }
}
