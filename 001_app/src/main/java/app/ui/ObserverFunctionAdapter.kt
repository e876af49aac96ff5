package app.ui

import androidx.lifecycle.Observer
import x1.b_2
import kotlin.jvm.internal.FunctionAdapter

class ObserverFunctionAdapter(
    private val function: PermissionUpdateOrientationCallback
) : Observer<b_2.a_2?>, FunctionAdapter {

    /**
     * Two adapters around the same callback compare equal, whatever Observer instance wraps it.
     */
    override fun equals(other: Any?): Boolean {
        val otherObserver = other as? Observer<*>
        return otherObserver != null &&
                other is FunctionAdapter &&
                function == other.functionDelegate
    }

    override val functionDelegate: Function<*>
        get() = function

    /**
     * Uses the callback's hash so it agrees with equals.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(state: b_2.a_2?) {
        function.invoke(state)
    }
}
