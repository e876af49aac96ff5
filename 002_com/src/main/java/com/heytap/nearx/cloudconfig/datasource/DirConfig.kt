package com.heytap.nearx.cloudconfig.datasource

import android.content.Context
import android.content.SharedPreferences
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.api.IFilePath
import com.heytap.nearx.cloudconfig.bean.ConfigData
import com.heytap.nearx.cloudconfig.util.ProcessProperties
import com.heytap.nearx.cloudconfig.util.md5
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The storage of one cloud config instance: a folder per product, process and env, and inside it
 * a folder per set of match conditions, so configs fetched under other conditions never mix.
 * Files and plugin folders are named Nearx_<configId>@<version>, databases
 * Nearx_<source>_<conditions>_<configId>@<version>; versions and flags are kept in one
 * SharedPreferences file.
 */
class DirConfig(
        private val context: Context, apiEnv: Env, productId: String, configRootDir: String,
        conditions: String, private val logger: Logger? = null,
        val netWorkChangeSettingState: Boolean = false, processName: String = ""
) : IFilePath {

    /** -1 none, 0 a download failed on any network, 1 a Wi-Fi-only download waits for Wi-Fi. */
    @Volatile
    var netWorkChangeState: Int = -1

    private val sourceKey: String = productId + "_" +
            processName.ifEmpty { ProcessProperties.getProcessName(context) ?: "" }.replace(Regex("[^A-Za-z0-9._-]"), "_") +
            (if (apiEnv.isDebug()) "_test" else "")

    private val conditionKey = "Nearx" + conditions.md5()

    private val dbPrefix = "Nearx_${sourceKey}_${conditionKey}_"

    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("CloudConfig@Nearx_${sourceKey}_$conditionKey", Context.MODE_PRIVATE)
    }

    private val sourceDir: File by lazy {
        val custom = if (configRootDir.isNotEmpty()) File(configRootDir, sourceKey) else null
        if (custom != null && (custom.exists() || custom.mkdirs())) custom
        else context.getDir(sourceKey, Context.MODE_PRIVATE)
    }

    private val conditionDir: File get() = File(sourceDir, conditionKey).apply { if (!exists()) mkdirs() }

    private val filesDir: File get() = File(conditionDir, "files").apply { if (!exists()) mkdirs() }

    private val tempDir: File get() = File(conditionDir, "temp").apply { if (!exists()) mkdirs() }

    override fun filePath(configId: String, version: Int, configType: Int, fileName: String): String {
        val name = "Nearx_$configId@$version"
        return when {
            fileName.isNotEmpty() -> File(tempDir, "${name}_$fileName").absolutePath
            configType == 1 -> context.getDatabasePath(dbPrefix + "$configId@$version").absolutePath
            else -> File(filesDir, name).absolutePath
        }
    }

    /** The version of [configId] on this device, -1 when it has none. */
    fun configVersion(configId: String): Int = prefs.getInt(configId, -1)

    fun updateConfigVersion(configId: String, version: Int) {
        prefs.edit().putInt(configId, version).apply()
    }

    fun productVersion(): Int = prefs.getInt("ProductVersion", 0)

    fun updateProductVersion(version: Int) {
        prefs.edit().putInt("ProductVersion", version).apply()
        logger?.d("DataSource", "update product version. {ProductVersion -> $version}")
    }

    fun dimen(): Int = prefs.getInt("ConditionsDimen", 0)

    fun updateDimen(dimen: Int) {
        prefs.edit().putInt("ConditionsDimen", dimen).apply()
    }

    fun isAssetsHandled(configId: String, version: Int): Boolean = prefs.getBoolean("${configId}_$version", false)

    fun markAssetsHandled(configId: String, version: Int) {
        prefs.edit().putBoolean("${configId}_$version", true).apply()
    }

    /** Deletes every stored version of [configId] (the files beside [path], or its databases). */
    fun clearConfig(configId: String, configType: Int, path: File) {
        val pattern = Regex("^${Regex.escape(if (configType == 1) dbPrefix + configId else "Nearx_$configId")}@-?\\d+$")
        if (configType == 1) {
            context.databaseList().filter { pattern.matches(it) }.forEach { context.deleteDatabase(it) }
        } else {
            (path.parentFile ?: filesDir).listFiles { _, name -> pattern.matches(name) }?.forEach { it.deleteRecursively() }
        }
        prefs.edit().remove(configId).apply()
        logger?.d("DirData", "delete data source($configType) of $configId")
    }

    /** Deletes what was stored under other match conditions of this product and process. */
    fun clearOtherConditionsConfig() {
        sourceDir.listFiles()?.filter { it.name.startsWith("Nearx") && it.name != conditionKey }?.forEach { it.deleteRecursively() }
        context.databaseList().filter { it.startsWith("Nearx_${sourceKey}_") && !it.startsWith(dbPrefix) }
                .forEach { context.deleteDatabase(it) }
    }

    /**
     * Lists the configs stored on this device (files as type 2, folders as type 3, databases as
     * type 1); of two versions of a config the newer stays and the older is deleted.
     */
    fun validateLocalConfigs(): List<ConfigData> {
        val found = CopyOnWriteArrayList<ConfigData>()
        filesDir.listFiles()?.filter { it.name.startsWith("Nearx_") }?.forEach {
            collect(if (it.isFile) 2 else 3, it.name.removePrefix("Nearx_"), found)
        }
        context.databaseList().filter { it.startsWith(dbPrefix) && it.contains('@') }.forEach {
            collect(1, it.removePrefix(dbPrefix), found)
        }
        return found
    }

    private fun collect(type: Int, idAtVersion: String, found: MutableList<ConfigData>) {
        val configId = idAtVersion.substringBeforeLast('@')
        val version = idAtVersion.substringAfterLast('@').toIntOrNull() ?: return
        val same = found.find { it.configId == configId }
        when {
            same == null -> found.add(ConfigData(configId, type, version))
            same.configVersion < version -> {
                delete(same)
                found[found.indexOf(same)] = ConfigData(configId, type, version)
            }
            else -> delete(ConfigData(configId, type, version))
        }
    }

    private fun delete(config: ConfigData) {
        val file = File(filePath(config.configId, config.configVersion, config.configType))
        if (config.configType == 1) context.deleteDatabase(file.name) else file.deleteRecursively()
        logger?.d("DirData", "delete old data source(${config.configType}): $file")
    }
}
