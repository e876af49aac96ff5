/*
 * Passes each onSuccess plugin name straight to the wrapped function.
 */
package install

import app.callback2.SuccessCallback

class SuccessCallbackAdapter(private val callback: (Any?) -> Unit) : SuccessCallback<Any> {
    override fun onSuccess(pluginName: Any) {
        callback(pluginName)
    }
}
