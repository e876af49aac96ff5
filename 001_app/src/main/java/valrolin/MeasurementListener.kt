package valrolin

import com.oplus.peldato.datatrans.networkquality.NetworkMeasurementResult

/**
 * 网络测速结果回调接口。
 */
fun interface MeasurementListener {

    /**
     * 网络测速结束回调。
     *
     * @param result 测速结果对象
     */
    fun onMeasured(result: NetworkMeasurementResult)
}
