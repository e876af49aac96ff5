/*
 * Holds one process-wide mutable LogBuilder config, created through CommonUtils.lazyInit and
 * reached via SharedStateProvider.getInstance.
 */
package app.shared

import app.codec.CommonUtils

/**
 * # Shared State
 * 存储本库中的可变状态
 */
class SharedState {

    @JvmField
    var config: LogBuilder? = null

    companion object {
        @JvmField
        val lazyInstance: Lazy<SharedState> = CommonUtils.lazyInit { SharedState() }
    }

    object SharedStateProvider {
        @JvmStatic
        fun getInstance() = lazyInstance.value
    }
}
