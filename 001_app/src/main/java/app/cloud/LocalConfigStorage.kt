/*
 * Maps one config key to on-device storage: a directory tree, database names and a
 * SharedPreferences file, all named from an app and process source key plus a hash of the config
 * key. build gives the path for a config id, version and storage type. findLocalSources scans
 * those places, keeps the newest version of each id and deletes older copies. The delete methods
 * remove old versions of one id, or storage left by other config keys under the same source key.
 * Directories are created lazily on first use.
 */
package app.cloud

import android.content.Context
import android.content.SharedPreferences
import app.codec.CommonUtils
import app.condition.ConfigData
import app.log4.LogFacade
import app.logging.Logger
import app.mapping.md5Hex
import cloud.torranor.EnvConfig
import cloudconfig.api.UrlBuilder
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern

class LocalConfigStorage(
    private val context: Context,
    envConfig: EnvConfig,
    appName: String,
    customPath: String,
    configKey: String,
    private val logger: Logger? = null,
    processName: String
) : UrlBuilder {

    companion object {
        /**
         * Matches a whole name such as Nearx_abc-1@12: Nearx_, then letters, digits, underscores
         * or hyphens, then @ and a number.
         */
        val NEARX_PATTERN = Regex("^Nearx_[A-Za-z0-9_-]+@\\d+$")

        /**
         * Children are deleted before the directory itself, because File.delete does not remove a
         * non-empty directory. A null listing is skipped.
         */
        private fun deleteRecursively(file: File) {
            if (file.isDirectory) {
                file.listFiles()?.forEach {
                    deleteRecursively(it)
                }
            }
            file.delete()
        }

        private fun logDir(lc: LocalConfigStorage, msg: String) {
            lc.logger?.d("DirData", msg)
        }
    }

    private val isTestMode = false

    private val sourceKey: String

    private val configId: String

    private val filePrefix: String

    private val prefsName: String

    private val sharedPrefsLazy: Lazy<SharedPreferences>

    private val sharedPrefsDirLazy: Lazy<File?>

    private val conditionDirLazy: Lazy<File>

    private val tempRootLazy: Lazy<File>

    private val filesDirLazy: Lazy<File>

    private val tempDirLazy: Lazy<File>

    private var lastVersion: Int = -1

    init {
        // Every per-key name below contains this id, so different config keys get separate
        // directories, databases and preferences.
        configId = "Nearx${configKey.md5Hex()}"

        // An empty processName falls back to the current process name.
        val processNameFormat = processName.run {
            if (length > 0) this else CommonUtils.getCurrentProcessName(context)
        }

        LogFacade.debug("DirConfig", "mProcessName :   $processNameFormat")

        // For appName app, process main and a test environment, this is app_main_test.
        sourceKey = "${appName}_$processNameFormat${
            if (envConfig.isTest()) {
                "_test"
            } else ""
        }"

        filePrefix = "Nearx_${sourceKey}_${configId}_"

        // Preference files of other keys under the same source key share everything before
        // configId, which deleteOtherConditions relies on.
        prefsName = "CloudConfig@Nearx_${sourceKey.md5Hex()}_$configId"

        sharedPrefsLazy = lazy {
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        }

        sharedPrefsDirLazy = lazy {
            File(context.dataDir, "shared_prefs")
        }
        // With a custom path, the directory is customPath/sourceKey, created if missing. If
        // creation fails, the app's private directory for sourceKey is used instead, which getDir
        // creates as needed.
        conditionDirLazy = lazy {
            if (customPath.isNotEmpty()) {
                File("$customPath${File.separator}$sourceKey").let {
                    if (it.exists() || it.mkdirs()) {
                        it
                    } else {
                        logDir(this, "create Dir[$it] failed.., use Default Dir")
                        context.getDir(sourceKey, Context.MODE_PRIVATE)
                    }
                }
            } else {
                context.getDir(sourceKey, Context.MODE_PRIVATE)
            }
        }
        // A single mkdir is enough, because reading conditionDirLazy first ensures the parent
        // exists.
        tempRootLazy = lazy {
            File("${conditionDirLazy.value}${File.separator}$configId").also {
                if (!it.exists()) {
                    it.mkdir()
                }
            }
        }

        filesDirLazy = lazy {
            File("${tempRootLazy.value}${File.separator}files").also {
                if (!it.exists()) {
                    it.mkdir()
                }
            }
        }
        tempDirLazy = lazy {
            File("${tempRootLazy.value}${File.separator}temp").also {
                if (!it.exists()) {
                    it.mkdirs()
                }
            }
        }
    }

    /**
     * Type 1 yields a database path and types 2 and 3 a path in the files directory. For id abc,
     * version 3 and type 2, this is files/Nearx_abc@3. Any other type gives a temp path made
     * unique by a random UUID and ending with suffix, and the temp directory is created first if
     * needed.
     */
    override fun build(version: Int, type: Int, configId: String, suffix: String): String {
        val configIdVersion = "$configId@$version"
        return when (type) {
            1 -> "${filePrefix}$configIdVersion".let {
                context.getDatabasePath(it).absolutePath
            }
            2 -> "${filesDirLazy.value}${File.separator}" +
                    "Nearx_$configIdVersion"
            3 -> "${filesDirLazy.value}${File.separator}${File.separator}" +
                    "Nearx_$configIdVersion"
            else -> "${
                File("${tempRootLazy.value}${File.separator}temp").also {
                    if (!it.exists()) {
                        it.mkdirs()
                    }
                }
            }" +
                    "${File.separator}Nearx_$configIdVersion" + "_" + UUID.randomUUID() + "_$suffix"
        }
    }

    /**
     * For files, every sibling of path named Nearx_<configId>@<number> is deleted, including path
     * itself when its name has that form. For databases, names of filePrefix plus
     * configId@<number> are deleted. The preference entry is removed last.
     */
    fun deleteOldData(configId: String, type: Int, path: File) {
        if (type != 1) {
            path.parentFile?.listFiles { _, name ->
                Pattern.compile("^Nearx_${configId}@\\d+$").matcher(name).matches()
            }?.forEach {
                it.delete()
                logDir(this, "delete old data source($type): $it")
            }
        } else {
            context.databaseList().filter {
                Pattern.compile("^${filePrefix}${configId}@\\d+$").matcher(it)
                        .matches()
            }.forEach {
                context.deleteDatabase(it)
                logDir(this, "delete old data source($type): $it")
            }
        }

        // Only the key equal to configId is removed; keys of the form configId_type written by
        // setFlag remain.
        getPrefs().edit().remove(configId).apply()
    }

    /**
     * listFiles()!! throws if the directory cannot be listed.
     */
    fun deleteOtherConditions() {
        conditionDirLazy.value.listFiles()!!.filter {
            it.name.startsWith("Nearx") && it.name != configId
        }.forEach {
            logDir(this, "delete other conditions file source: $it")
            deleteRecursively(it)
        }

        // matches() needs the whole name to fit, so the first pattern catches every database of
        // this source key and the second spares this key's own databases.
        context.databaseList().filter {
            Pattern.compile("Nearx_${sourceKey}_\\S+@\\d+$").matcher(it).matches() &&
                    !Pattern.compile("^${filePrefix}\\S+@\\d+$").matcher(it).matches()
        }.forEach {
            logDir(this, "delete other conditions data source: $it")
            context.deleteDatabase(it)
        }
        sharedPrefsDirLazy.value?.listFiles { _, fileName ->
            fileName.startsWith("CloudConfig@Nearx_${sourceKey.md5Hex()}_") &&
                    fileName != "$prefsName.xml"
        }?.forEach {
            logDir(this, "delete other conditions sharedPreference: $it")
            val fileName = it.name
            // Clearing and committing through SharedPreferences also empties the in-memory copy
            // Android keeps for that name. substringBeforeLast drops the .xml extension.
            context.getSharedPreferences(
                fileName.substringBeforeLast("."),
                Context.MODE_PRIVATE
            ).edit().apply {
                clear()
                commit()
            }
            it.delete()
        }
    }

    fun getPrefs() = sharedPrefsLazy.value

    /**
     * Unset flags read as false, and setFlag only ever stores true.
     */
    fun getFlag(type: Int, configId: String) =
        getPrefs().getBoolean("${configId}_$type", false)

    fun setFlag(type: Int, configId: String) {
        getPrefs().edit().putBoolean("${configId}_$type", true).apply()
    }

    /**
     * apply writes in the background, so getPrefs sees the value at once but it may not yet be on
     * disk.
     */
    fun saveProductVersion(dimension: Int) {
        getPrefs().edit().putInt(
            "ProductVersion",
            dimension
        ).apply()
        logger?.d("DataSource", "update product version. " +
                "{ProductVersion -> $dimension}")

    }

    /**
     * The name after its prefix is split at @, so Nearx_abc@5 gives id abc and version 5. A
     * non-numeric version reads as 0. A file with an equal or lower version than the stored entry
     * deletes itself.
     */
    fun collectLocalFile(type: Int, dataSources: CopyOnWriteArrayList<ConfigData>, configFile: File) {
        val configIdVersion = configFile.name.substring(
            (if (type == 3 || type == 2) {
                "Nearx_"
            } else {
                filePrefix
            }).length
        ).split("@")
        val configId = configIdVersion.first()
        val version = configIdVersion.last().toIntOrNull() ?: 0

        val sameConfigId = dataSources.find {
            it.configId == configId
        }

        if (sameConfigId == null) {
            dataSources.add(ConfigData(configId, type, version))
        } else {
            val localFilePath: File
            if (sameConfigId.configVersion < version) {
                localFilePath = File(
                    build(
                        sameConfigId.configVersion,
                        type,
                        sameConfigId.configId
                    )
                )

                if (type == 1) {
                    context.deleteDatabase(localFilePath.name)
                } else {
                    localFilePath.delete()
                }
                logDir(this, "delete old data source($type): $localFilePath")
                // The older entry stays in the list. findLocalSources keeps only the first entry
                // per id, and find also hits this one first, so the newest version wins.
                dataSources.add(0, ConfigData(configId, type, version))
            } else {
                logDir(this, "delete old data source($type): $sameConfigId")
                if (type == 1) {
                    context.deleteDatabase(configFile.name)
                } else {
                    configFile.delete()
                }
            }
        }
    }

    /**
     * Plain files count as type 2, directories as type 3, and this key's databases as type 1. For
     * files of id abc at versions 3 then 5, version 5 deletes version 3's file and goes first, so
     * the result holds abc at version 5.
     */
    fun findLocalSources(): ArrayList<ConfigData> {
        val dataSources = CopyOnWriteArrayList<ConfigData>()

        filesDirLazy.value.listFiles(NearxDirFilter)?.forEach {
            logDir(this, ">> local cached fileConfig is $it")
            if (it.isFile) {
                collectLocalFile(2, dataSources, it)
            } else {
                collectLocalFile(3, dataSources, it)
            }
        }

        context.databaseList().filter {
            Pattern.compile("^${filePrefix}\\S+@\\d+$").matcher(it).matches()
        }.forEach {
            logDir(this, ">> find local config database is [$it]")
            collectLocalFile(1, dataSources, File(it))
        }

        // keeps the first entry per config id
        val distinctSet = HashSet<String>()
        val aggregate = ArrayList<ConfigData>()
        dataSources.forEach {
            if (distinctSet.add(it.configId)) {
                aggregate.add(it)
            }
        }
        return aggregate
    }
}
