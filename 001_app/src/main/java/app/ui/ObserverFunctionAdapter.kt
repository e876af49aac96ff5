/*
 * Lets a PermissionUpdateOrientationCallback act as an Observer of UIConfig status, passing each
 * change, null included, to it.
 */
package app.ui

import androidx.lifecycle.Observer
import com.garberex.responsiveui.config.UIConfig
import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionAdapter(
    private val function: PermissionUpdateOrientationCallback
) : Observer<UIConfig.Status?>, FunctionAdapter {

    /**
     * Equality rests only on the wrapped callback: any Observer that is also a FunctionAdapter
     * with an equal delegate matches, and hashCode uses the same callback to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        val otherObserver = other as? Observer<*>
        return otherObserver != null &&
                other is FunctionAdapter &&
                function == other.functionDelegate
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(state: UIConfig.Status?) {
        function.invoke(state)
    }
}
