/*
 * Downloads one config item over HTTP into a temp file, then reads its binary header, checks an
 * ECDSA signature over the content bytes with signKey, and writes only the content to a second
 * temp file. get() runs download first and verifyDownload only if a temp file was written. It
 * reports state 0 before the request, 1 before parsing and -101 on a bad signature, and passes
 * exceptions to the optional listener instead of throwing. The result always carries a ConfigData
 * built from configInfo; the flag and path are false and null unless verification passed.
 */
package app.download

import app.cloud.LocalConfigStorage
import app.codec.CommonUtils
import app.condition.ConfigData
import app.condition.ConfigItem
import app.condition.sink
import app.network.CallFactoryDelegate
import network.CallRequest
import app.proto.PantaUtils
import cloudconfig.api.Supplier2
import cloudconfig.api.UrlBuilder
import java.io.File
import java.net.HttpURLConnection
import okio.BufferedSource
import okio.buffer
import okio.source
import track.event.ConfigTask

/**
 *
 * 下载配置
 *
 */
internal class ConfigDownloader(
    private val context: LocalConfigStorage,
    private val httpClient: CallFactoryDelegate,
    private val listener: ConfigTask?,
    private val configInfo: ConfigItem,
    private val signKey: String,
    private val timeoutMs: Int,
) : Supplier2<ConfigItem, SourceDownResult> {

    /**
     * Holds a ConfigResourceSource that wraps this downloader as its supplier.
     */
    private val sourceLazy = CommonUtils.lazyInit {
        ConfigResourceSource(this)
    }

    override fun get(): SourceDownResult {
        // Stays null when downloadUrl is null, the status is not 200, or the request throws;
        // verification is then skipped and the result flag is false.
        var tempFile: String? = null
        try {
            val url = configInfo.downloadUrl
            if (url != null) {
                listener?.onStateChanged(0, null)
                tempFile = download(
                    CallRequest.Builder().apply {
                        this.url = url
                        // The second timeout argument is timeoutMs capped at 30000: 45000 becomes
                        // 30000, while 20000 is kept.
                        this.timeouts(10000,
                            if (timeoutMs > 30000) 30000 else timeoutMs, -1)
                    }.build(),
                )
            }
        } catch (e: Exception) {
            // Failures from the request or the file write end here, so get still returns a result,
            // with a null tempFile.
            listener?.fail(e)
        }
        var result: Pair<Boolean, String?>? = null
        if (tempFile != null) {
            result = verifyDownload(tempFile)
        }
        // The !! on configId, configType and configVersion throw NullPointerException if any is
        // null, even when the download failed.
        return SourceDownResult(
            result?.first ?: false, result?.second,
            ConfigData(configInfo.configId!!, configInfo.configType!!,
                configInfo.configVersion!!),
        )
    }

    private fun download(request: CallRequest): String? {
        var path: String? = null
        val response = httpClient.execute(request)
        val responseCode = response.code
        // Any other status returns null without touching the body.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            path = UrlBuilder.Defaults.build(context, configInfo.configId!!,
                configInfo.configVersion!!, 0, "temp_file")
            // use closes the file sink even if the write throws. An empty body still leaves a
            // zero-length file and returns its path; reading its header then hits end of input,
            // which lands in the catch in verifyDownload.
            File(path).sink().buffer().use { sink ->
                val body = response.body()
                if (body != null) {
                    sink.write(body)
                }
                sink.flush()
            }
        }
        return path
    }

    private fun verifyDownload(tempFile: String): Pair<Boolean, String?> {
        var source: BufferedSource? = null
        try {
            listener?.onStateChanged(1, null)
            // Layout: 2-byte magic, 2-byte file type, 4-byte total length, 2-byte name length,
            // name, 4-byte version, 1-byte type, signature, then content to the end of the file.
            source = File(tempFile).source().buffer()
            //magic number 2
            source.readShort()
            //file type 2
            source.readShort()
            //total length 4
            val length = source.readInt()
            //name length 2
            val nameLength = source.readShort()
            //name variable
            source.readByteArray(nameLength.toLong())
            //version code 4
            val version = source.readInt()
            //config type 1
            source.readByte()
            //signature variable
            val signatureLength = length - 2 - nameLength - 5
            // The total length counts the name-length field, the name, version plus type, and the
            // signature: length 80 with nameLength 9 gives 80 - 2 - 9 - 5 = 64 signature bytes. A
            // negative result makes readByteArray throw IllegalArgumentException, which is caught
            // below.
            val signature = source.readByteArray(signatureLength.toLong())
            //content variable
            val content = source.readByteArray()
            source.close()
            val isValid = PantaUtils.verifyEcdsaSignature(signKey, content, signature)
            if (isValid) {
                // The output path uses the version read from the header, not
                // configInfo.configVersion.
                val path = UrlBuilder.Defaults.build(context, configInfo.configId.toString(),
                    version, 0, "temp_config")
                File(path).sink().buffer().use { sink ->
                    sink.write(content)
                    sink.flush()
                }
                // The downloaded file is deleted only on success; on any failure it stays on disk.
                File(tempFile).delete()
                return Pair(true, path)
            } else {
                listener?.onStateChanged(-101, null)
                listener?.fail(IllegalArgumentException("配置项文件头部签名校验失败....请检查下载配置项文件是否正常"))
            }
        } catch (e: Exception) {
            listener?.fail(e)
        } finally {
            source?.close()
        }
        return Pair(false, null)
    }
}
