package connection.intercept

import app.pipeline.ChannelGroup
import pair2.PairRequest

/**
 * 连接拦截器接口。
 *
 * 根据 [ChannelGroup] 中的连接参数构建配对请求 [PairRequest]。
 */
internal fun interface ConnectionInterceptor {
    /**
     * The result is nullable; ConnectionConfigsInterceptor narrows it and never returns null.
     */
    fun intercept(listener: ChannelGroup): PairRequest?
}
