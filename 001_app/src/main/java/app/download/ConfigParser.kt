/*
 * Reads a config package from an InputStream using the same header layout as the download path.
 * The embedded name becomes the key and must be a single path component. Packages the storage
 * flags are skipped, and so are packages already installed at the same or a newer version.
 * Otherwise the content's signature is checked and the content is written to a temp_config file,
 * registered through entryFactory. get() closes the stream whatever happens and turns a null
 * setting into a failed result with an empty path.
 */
package app.download

import app.cloud.ConfigLookupFunction
import app.cloud.LocalConfigStorage
import app.codec.CommonUtils
import app.condition.ConfigData
import app.condition.ConfigSetting
import app.condition.sink
import app.proto.PantaUtils
import cloudconfig.api.Supplier2
import cloudconfig.api.UrlBuilder
import java.io.File
import java.io.InputStream
import okio.buffer
import okio.source

internal class ConfigParser(
    private val context: LocalConfigStorage,
    private val stream: InputStream,
    private val configName: String,
    private val entryFactory: ConfigLookupFunction,
) : Supplier2<InputStream, SourceDownResult> {

    private val streamSourceLazy = CommonUtils.lazyInit {
        ConfigStreamSource(this)
    }
    /**
     * Name from the last header read, set before it is validated.
     */
    private var key = ""

    override fun get(): SourceDownResult {
        val configSetting = try {
            readSetting()
        } finally {
            stream.close()
        }
        return if (configSetting == null) {
            // Null covers a rejected name, a flagged version, an install that is already current,
            // a bad signature and any exception.
            SourceDownResult(false, "", null)
        } else {
            SourceDownResult(
                true, configSetting.path,
                ConfigData(configSetting.configId, configSetting.configType,
                    configSetting.configVersion))
        }
    }

    /**
     * Every exception is swallowed and returns null, so callers cannot tell a corrupt stream from
     * a skipped package.
     */
    private fun readSetting(): ConfigSetting? {
        try {
            val source = stream.source().buffer()
            //magic number 2
            source.readShort()
            //file type 2
            source.readShort()
            //total length 4
            val length = source.readInt()
            //name length 2
            val nameLength = source.readShort()
            //name variable
            val name = source.readByteArray(nameLength.toLong())
            //version code 4
            val version = source.readInt()
            //config type 1
            val contentType = source.readByte()
            //signature variable
            val signatureLength = length - 2 - nameLength - 5
            // Same arithmetic as the download path: length 80 with nameLength 9 gives 64 signature
            // bytes.
            val signature = source.readByteArray(signatureLength.toLong())
            //content variable
            val content = source.readByteArray()
            source.close()
            key = String(name, Charsets.UTF_8)
            // key goes to UrlBuilder to build file paths and serves as a prefs key, so separators,
            // NUL and dot names are refused.
            if (!isSingleNameComponent(key)) {
                return null
            }
            if (context.getFlag(version, key)) {
                return null
            }
            // Installed version stored under key; 0 when none is recorded.
            val oldVersion = context.prefs.getInt(key, 0)
            val oldPath = UrlBuilder.Defaults.build(context, key, oldVersion, contentType.toInt())
            // Installed 5 with its file present: an incoming 5 or 4 only refreshes the entry and
            // returns null, while 6 goes on to verification. If the old file is missing, even an
            // older version is installed.
            if (oldVersion >= version && File(oldPath).exists()) {
                // already installed locally: refresh the entry, nothing new to hand over
                entryFactory(key).apply {
                    path = oldPath
                    configType = contentType.toInt()
                    configVersion = oldVersion
                }
                return null
            } else {
                // configName, not a separate signing key, is passed as the verification key.
                val isValid = PantaUtils.verifyEcdsaSignature(configName, content, signature)
                return if (isValid) {
                    val path = UrlBuilder.Defaults.build(context, key, version, 0, "temp_config")
                    val sink = File(path).sink().buffer()
                    sink.write(content)
                    sink.flush()
                    sink.close()
                    // apply returns the entry itself, which becomes the returned ConfigSetting
                    // after its store records the new version.
                    entryFactory(key).apply {
                        this.path = path
                        configType = contentType.toInt()
                        configVersion = version
                        store.save(version, configId)
                    }
                } else null
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * "db_main" passes; "a/b", "..", and "x\\y" fail.
     */
    private fun isSingleNameComponent(name: String): Boolean {
        return name != "." && name != ".." &&
            name.none { it == '/' || it == '\\' || it == '\u0000' }
    }
}
