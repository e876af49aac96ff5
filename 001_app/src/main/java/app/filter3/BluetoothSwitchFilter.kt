/*
 * Lets a request through only while the Bluetooth adapter is enabled. The Context comes lazily
 * from the service container's registry on first use, so a Context must be registered before check
 * runs.
 */
package app.filter3

import android.bluetooth.BluetoothManager
import android.content.Context
import app.di3.ServiceContainer
import app.error.ResultException
import com.heytap.accessory.findmy.processor.ScanRequest
import di.definition.DefinitionException

internal class BluetoothSwitchFilter : Filter {

    internal val context: Context by lazy(ContextResolver.instance)

    override fun check(request: ScanRequest): Result<Unit> {
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        // A missing BluetoothManager or adapter counts as a failure, not a pass.
        val adapter = manager?.adapter ?: return Result.failure(ResultException("cannot obtain bluetooth adapter"))
        if (adapter.isEnabled) {
            return Result.success(Unit)
        }
        return Result.failure(ResultException("BluetoothSwitchFilter failed. BluetoothAdapter is disable."))
    }

    private class ContextResolver : Function0<Context> {
        override fun invoke(): Context {
            val definition =
                ServiceContainer.core.registry.resolve(Context::class.java)

            // Throws instead of returning null, so the first context access inside check raises
            // DefinitionException.
            if (definition == null) {
                throw DefinitionException("can not resolve class: ${Context::class.java.name}")
            }

            return definition as Context
        }

        companion object {
            val instance = ContextResolver()
        }
    }
}
