package app.update.api

import com.heytap.okhttp.extension.HeaderExtension

interface ActionDispatcher {
    /**
     * The getter gives access to response headers while the action is dispatched.
     */
    fun dispatch(action: String, getter: HeaderExtension.ResponseHeaderGetter);
}
