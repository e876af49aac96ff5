/*
 * Downloads a config item's file over HTTP into a temp file, parses its binary header, checks the
 * ECDSA signature of the content against publicKey, and writes only the content to a second file.
 * process chains downloadFile into checkAndCopyFile and wraps the success flag, the output path
 * and the item's code, type and version in a SourceDownRet. execute and enqueue hand the work to a
 * lazily built NetSourceDownLogic that is given this task. Download, parse and signature failures
 * go to stat and produce a null path or a false flag instead of an exception; stat also gets a
 * step marker at each stage.
 */
package com.heytap.nearx.cloudconfig.datasource.task

import com.heytap.baselib.utils.SecurityUtils
import com.heytap.nearx.cloudconfig.api.Callback
import com.heytap.nearx.cloudconfig.api.ICloudStepTask
import com.heytap.nearx.cloudconfig.bean.ConfigData
import com.heytap.nearx.cloudconfig.bean.toBuffer
import com.heytap.nearx.cloudconfig.bean.toSink
import com.heytap.nearx.cloudconfig.bean.toSource
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.datasource.DirConfig
import com.heytap.nearx.cloudconfig.stat.TaskStat
import com.heytap.nearx.net.ICloudHttpClient
import com.heytap.nearx.net.IRequest
import java.io.Closeable
import java.io.File

/**
 * <p>云控任务：下载配置项文件，校验签名后保存为临时配置文件<p>
 */
internal class NetSourceDownCloudTask(
    private val dirConfig: DirConfig,
    private val client: ICloudHttpClient,
    private val stat: TaskStat? = null,
    private val configItem: UpdateConfigItem,
    private val publicKey: String = "",
    private val retryTimeOut: Int = 30000
) : ICloudStepTask<UpdateConfigItem, SourceDownRet> {

    /**
     * Byte sizes of the header fields that follow headLen; they are subtracted from headLen to
     * find the signature length.
     */
    companion object {
        /**
         * 配置代号长度，2个byte
         */
        const val CONFIG_CODE_LEN_BYTES = 2

        /**
         * 配置版本号长度，4个byte
         */
        const val CONFIG_CODE_VERSION_BYTES = 4

        /**
         * 配置类型长度
         */
        const val CONFIG_TYPE_BYTES = 1
    }

    /**
     * logic模块
     */
    private val logic: NetSourceDownLogic by lazy { NetSourceDownLogic(this) }

    /**
     * Besides identifying the task, this string names the verified output file in
     * checkAndCopyFile.
     */
    override fun configId(): String {
        return configItem.config_code.toString()
    }

    /**
     * 同步执行
     */
    fun execute() = logic.execute()

    /**
     * 异步执行
     */
    fun enqueue(callback: Callback<SourceDownRet>) = logic.enqueue(callback)

    /**
     * 下载、校验、保存配置
     */
    override fun process(): SourceDownRet {
        // A null download path makes checkAndCopyFile return (false, null), so the failure travels
        // inside SourceDownRet; the !! calls still throw if the item lacks a code, type or
        // version.
        val instance = checkAndCopyFile(downloadFile())
        return SourceDownRet(
            instance.first, instance.second, ConfigData(
                configItem.config_code!!,
                configItem.type!!,
                configItem.version!!
            )
        )
    }

    /**
     * 执行下载操作
     *
     * @return 下载完成后的文件路径
     */
    private fun downloadFile(): String? {
        // Kept outside the try so the catch block can close a sink left open by a failed write.
        var openSink: Closeable? = null
        try {
            val url = configItem.url
            // With no URL no request is made and the method returns null.
            if (url != null) {
                stat?.setStep(0)
                // The second timeout is retryTimeOut capped at 30000: 45000 becomes 30000, while
                // 20000 is kept.
                val request =
                    IRequest.Builder().url(url).setTimeOut(
                        10000,
                        if (retryTimeOut <= 30000) retryTimeOut else 30000,
                        -1
                    )
                        .build()
                // 发送请求
                val response = client.sendRequest(request)
                // A response that is not a success writes nothing and falls through to return
                // null.
                if (response.isSuccess()) {
                    val filePath =
                        dirConfig.filePath(configItem.config_code!!, configItem.version!!, fileName = "temp_file")
                    val bufferedSinkFile = File(filePath).toSink().toBuffer()
                    openSink = bufferedSinkFile
                    val body = response.body()
                    // A null body still produces a file, possibly empty, and its path is returned.
                    body?.let {
                        bufferedSinkFile.write(body)
                    }
                    bufferedSinkFile.flush()
                    bufferedSinkFile.close()
                    return filePath
                }
            }
        } catch (e: Exception) {
            // The exception is reported and swallowed; runCatching keeps a failing close from
            // escaping.
            stat?.onException(e)
            runCatching { openSink?.close() }
        }
        return null
    }

    /**
     * 校验文件并复制到缓存目录
     *
     * @param tempFilePath 临时文件路径
     * @return 云控配置文件缓存路径
     */
    private fun checkAndCopyFile(tempFilePath: String?): Pair<Boolean, String?> {
        // A null path from a failed download skips straight to (false, null).
        if (tempFilePath != null) {
            var openSource: Closeable? = null
            try {
                stat?.setStep(1)

                val file = File(tempFilePath)
                val tempFileBuffer = file.toSource().toBuffer()
                openSource = tempFileBuffer
                //文件格式 |?(2 byte)|?(2 byte)|headLen(4 byte)|configCodeLen(2 byte)|configCode(? byte)|configVersion(4 byte)|configType(1 byte)|sign(? byte)|content(? byte)|
                tempFileBuffer.readShort()
                tempFileBuffer.readShort()
                val headLen = tempFileBuffer.readInt()

                //配置文件头部
                val configCodeLen = tempFileBuffer.readShort()
                // The config code bytes are skipped; the output name uses configId() from the item
                // instead.
                tempFileBuffer.readByteArray(configCodeLen.toLong())
                // This version, taken from the file header rather than from configItem, names the
                // output file.
                val configVersion = tempFileBuffer.readInt()
                tempFileBuffer.readByte()

                //sign为头部剩余部分
                val signByteArray = tempFileBuffer.readByteArray(
                    (headLen - CONFIG_CODE_LEN_BYTES - configCodeLen - CONFIG_CODE_VERSION_BYTES - CONFIG_TYPE_BYTES).toLong()
                )

                //获取数据
                val contentByteArray = tempFileBuffer.readByteArray()

                // Everything after the signature is treated as content, so the source can be
                // closed before verification.
                tempFileBuffer.close()

                //验签
                if (!SecurityUtils.ECDSA.verify(contentByteArray, signByteArray, publicKey)) {

                    // On mismatch the step is set, the exception is reported rather than thrown,
                    // and the downloaded temp file is not deleted.
                    stat?.setStep(-101)
                    val exception = IllegalArgumentException("配置项文件头部签名校验失败....请检查下载配置项文件是否正常")


                    stat?.onException(exception)
                    return Pair(false, null)
                }

                val targetFilePath =
                    dirConfig.filePath(configId(), configVersion, fileName = "temp_config")

                // use closes the sink even if the write throws.
                File(targetFilePath).toSink().toBuffer().use { bufferedSinkTargetFile ->
                    bufferedSinkTargetFile.write(contentByteArray)
                    bufferedSinkTargetFile.flush()
                }

                // The downloaded file is removed only after the content has been written out.
                File(tempFilePath).delete()
                return Pair(true, targetFilePath)
            } catch (e: Exception) {
                // Any read, verify or write error is reported, the source is closed, and (false,
                // null) is returned.
                stat?.onException(e)
                runCatching { openSource?.close() }
            }
        }
        return Pair(false, null)
    }
}
