package app.share.launch

import com.oplus.interconnect.share.sdk.InternalSharedData

/**
 * 分享数据后打开接收应用
 */
interface LaunchAppProcessor {
    /**
     * 启动接收分享数据的应用
     */
    fun launchApp(shareData: InternalSharedData)
}
