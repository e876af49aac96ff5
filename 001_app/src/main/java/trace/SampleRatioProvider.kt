package trace

import com.heytap.okhttp.trace.SampleRatioEntity
import com.heytap.nearx.cloudconfig.observable.Observable as ValueStream

/**
 * 提供获取采样比的函数。
 */
interface SampleRatioProvider {

    /**
     * 返回采样比流。
     */
    fun sampleRatioFlow(): ValueStream<SampleRatioEntity>

    /**
     * 返回采样比。
     */
    fun sampleRatio(): SampleRatioEntity
}
