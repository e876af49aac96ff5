package com.heytap.smarthome.iot.download

/**
 * 下载信息实体
 *
 * @param downloadUrl 下载的路径
 * @param fileLength 文件的大小
 * @param fileName 文件的名字
 * @param filePath 文件存储的路径
 * @param md5 md5校验
 */
data class DownloadInfo(
    val downloadUrl: String = "",
    val fileLength: Long = Long.MAX_VALUE,
    val fileName: String = "",
    val filePath: String = "",
    val md5: String = ""
) {
    /**
     * Prints the download path under the label url instead of its property name.
     */
    override fun toString(): String {
        return "DownloadInfo(url=$downloadUrl, fileLength=$fileLength, fileName=$fileName, filePath=$filePath, md5=$md5)"
    }
}
