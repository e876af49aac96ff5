package app.shared

import app.codec.CommonUtils

/**
 * # Shared State
 * 存储本库中的可变状态
 */
class SharedState {

    var config: LogBuilder? = null

    companion object {
        /**
         * getInstance returns this Lazy's value, so all callers share one SharedState.
         */
        private val lazyInstance: Lazy<SharedState> = CommonUtils.lazyInit { SharedState() }
    }

    object SharedStateProvider {
        fun getInstance() = lazyInstance.value
    }
}
