package nfc.callback

import android.os.Bundle

/**
 * 跨进程调用的处理类.
 */
internal interface CallMethodHandler {

    /**
     * 处理跨进程调用的回调.
     *
     * @param method 方法名
     * @param bundle 参数
     * @return [Bundle] 回调结果
     */
    fun handle(bundle: Bundle?, method: String): Bundle
}
