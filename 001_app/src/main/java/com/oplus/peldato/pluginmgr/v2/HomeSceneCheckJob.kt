/*
 * Starts the plugin only in the home scene. A successful true result binds it with the callback, a
 * false result logs and returns, and a failed result does nothing.
 */
package com.oplus.peldato.pluginmgr.v2

import app.advanced.AdvancedProcessor
import app.advanced.SceneUtils

suspend fun checkHomeScene(context: AdvancedProcessor, callback: AdvancedProcessorCallback) {
    val isHome = SceneUtils.isHomeScene(true)

    isHome.onSuccess {
        if (!it){
            context.logger.warn("is NOT home scene")

            return
        }
        context.logger.warn("isHome is ok ,check other scenes")
        context.pluginManager.initPlugin(callback)
    }
}
