package com.heytap.smarthome.iot.download

/**
 * 下载监听
 */
interface DownloadListener {

    //开始下载
    fun onDownloadStart()

    //下载进度
    fun onDownloadProgressChanged(progress: Int)

    //下载暂停
    fun onDownloadPause()

    //下载成功
    fun onDownloadSuccess(filePath: String?)

    //下载失败
    fun onDownloadFailed(errorCode: Int)
}
