/*
 * Reads a packaged config from an input stream, parses its binary header and verifies an ECDSA
 * signature over the gzip payload. It then writes the payload to a temp file that the handle tasks
 * decompress. process() maps the returned ConfigTrace to a valid SourceDownRet with the temp path
 * and ConfigData. On a null result it gives an invalid one with an empty path. DirConfig is asked
 * whether the id and version were already handled from assets and which version is on disk. After
 * a successful write, the pair is marked as handled. The stream is closed in finally on every
 * path.
 */
package com.heytap.nearx.cloudconfig.datasource.task

import com.heytap.baselib.utils.SecurityUtils
import com.heytap.nearx.cloudconfig.api.Callback
import com.heytap.nearx.cloudconfig.api.ICloudStepTask
import com.heytap.nearx.cloudconfig.bean.ConfigData
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.toBuffer
import com.heytap.nearx.cloudconfig.bean.toSink
import com.heytap.nearx.cloudconfig.bean.toSource
import com.heytap.nearx.cloudconfig.datasource.DirConfig
import java.io.File
import java.io.InputStream

class LocalSourceCloudTask(private val dirConfig: DirConfig, private val inputStream: InputStream,
                           private val publicKey: String = "",
                           private val newTrace: (String) -> ConfigTrace) : ICloudStepTask<InputStream, SourceDownRet> {
    override fun configId() = configId


    /**
     * Stays empty until a header is parsed; after that it holds the id from the stream even when
     * parsing later returns null.
     */
    private var configId = ""

    private val logic by lazy {
        LocalSourceCloudLogic(this)
    }

    fun execute(): SourceDownRet {
        return logic.execute()
    }

    fun enqueue(callback: Callback<SourceDownRet>) {
        logic.enqueue(callback)
    }

    /**
     * Every null from checkAndCopyStream, including the case where the stored version is already
     * current, becomes SourceDownRet(false, "", null).
     */
    override fun process() = checkAndCopyStream(inputStream)?.let {
        SourceDownRet(true, it.configPath, ConfigData(it.configId, it.configType, it.configVersion))
    } ?: SourceDownRet(false, "", null)


    private fun checkAndCopyStream(inputStream: InputStream): ConfigTrace? {
        var configTrace: ConfigTrace? = null
        try {
            // headerLength counts from offset 8: the 2-byte id length, the id, the 4-byte version,
            // the 1-byte type, then the signature. With headerLength 80 and configIdLength 9, the
            // signature is 80 - (9 + 4 + 2 + 1) = 64 bytes, and every byte after it is the gzip
            // payload.
            val buffer = inputStream.toSource().toBuffer()
            // magic 2byte offset 0
            buffer.readShort()
            // version 2byte offset 2
            buffer.readShort()
            // headerLength 4byte offset 4
            val headerLength = buffer.readInt()
            // configId length 2byte offset 8
            val configIdLength = buffer.readShort().toInt()
            // configId(configIdLength)byte offset 10
            val configIdByte = buffer.readByteArray(configIdLength.toLong())
            // configVersion 4byte offset 10+configIdLength
            val configVersion = buffer.readInt()
            // configType 1byte offset 10+configIdLength+4
            val configType = buffer.readByte().toInt()
            // signature bytes 10+configIdLength+4,headLength-(configIdLength+4+2+1)
            val signatureBytes = buffer.readByteArray((headerLength - (configIdLength + 4 + 2 + 1)).toLong())
            // gzip bytes

            val gzipByte = buffer.readByteArray()
            buffer.close()
            // The bytes are decoded with the platform default charset.
            configId = String(configIdByte)

            // An id and version already handled from assets are skipped, so each pair is copied at
            // most once.
            if (dirConfig.isAssetsHandled(configId, configVersion)) {
                return null
            }

            //获取当前配置文件版本号
            val currentVersion = dirConfig.configVersion(configId)

            val currentPath = dirConfig.filePath(configId, currentVersion, configType)
            //获取的当前版本小 且当前文件存在小才刷新数据
            if (currentVersion >= configVersion && File(currentPath).exists()) {
                configTrace = newTrace(configId)
                configTrace.apply {
                    this.configType = configType
                    this.configVersion = currentVersion
                    this.configPath = currentPath
                }
                return null
            }
            // The signature covers only the gzip bytes and uses the constructor's public key; on
            // failure, nothing is written.
            val vertify = SecurityUtils.ECDSA.verify(gzipByte, signatureBytes, publicKey)
            if (!vertify) return null
            // The temp file goes under the new version's path with the name temp_config; the
            // handle tasks read it from tempConfigFile and delete it after decompressing.
            val tempFilePath = dirConfig.filePath(configId, configVersion, fileName = "temp_config")
            val tempFile = File(tempFilePath)
            tempFile.toSink().toBuffer().let {
                it.write(gzipByte)
                it.flush()
                it.close()
            }
            configTrace = newTrace(configId)
            configTrace.apply {
                this.configType = configType
                this.configVersion = configVersion
                this.configPath = tempFilePath
            }.also {
                // The pair is marked handled only after the temp file has been written.
                configTrace.dirConfig.markAssetsHandled(configTrace.configId, configVersion)
            }

            return configTrace
        } catch (exception: Exception) {
            // Any exception, such as a stream shorter than its header, returns null, and the
            // finally block still closes the stream.
            return null
        } finally {
            inputStream.close()
        }

    }
}
