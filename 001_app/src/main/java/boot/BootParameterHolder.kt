/*
 * Holds one lazily built BootParameter, backed by the "bootParameter" preferences in
 * device-protected storage so they can be read before the user unlocks. If ContextCompat returns
 * null, the normal context's storage is used.
 */
package boot

import android.content.Context
import androidx.core.content.ContextCompat
import app.codec.CommonUtils

object BootParameterHolder {
    val bootParameters: Lazy<BootParameter> =
        CommonUtils.lazyInit(BootParameterFactory.instance)

    private class BootParameterFactory : () -> BootParameter {
        override fun invoke(): BootParameter {
            val context = CommonUtils.lazyInit(ContextResolver.instance).value as Context
            val deviceContext = ContextCompat.createDeviceProtectedStorageContext(context)
                ?: context
            return BootParameter(
                deviceContext.getSharedPreferences("bootParameter", Context.MODE_PRIVATE)
            )
        }
        companion object {
            val instance = BootParameterFactory()
        }
    }
}
