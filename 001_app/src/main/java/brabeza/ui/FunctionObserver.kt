/*
 * Adapts a fold-state function into a lifecycle Observer whose equality and hash come from the
 * wrapped function. A fresh wrapper of the same function therefore counts as the same observer.
 */
package brabeza.ui

import androidx.lifecycle.Observer
import fold.UiConfig as UIConfig
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(val function: (UIConfig.FoldState?) -> Unit) : Observer<UIConfig.FoldState?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: UIConfig.FoldState?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter with an equal delegate matches, whatever its
        // class.
        return other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = function.hashCode()
}
