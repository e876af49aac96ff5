/*
 * Supplies condition manifests for one config. They are either built from the config type or read
 * from the config's directory. onEvent repoints that directory and tells the listener when an
 * event for this config finds the path existing. loadManifests decodes the TapManifest file found
 * there. It gives each condition item the path of a sibling file whose name starts with the item's
 * name.
 */
package app.cloudconfig.client

import app.condition.ConditionItem
import app.condition.ConditionManifest
import app.condition.ConfigSetting
import app.condition.RequestParams
import app.codec.CommonUtils
import cloudconfig.api.EventListener2
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class ManifestLoader(val config: ConfigSetting) : EventListener2<ConditionManifest> {
    val configName: String
    /**
     * Replaced only when the new path exists, so a vanished directory keeps the old value.
     */
    private var dir: File
    public var listener: ((String, File) -> Unit)? = null

    init {
        this.configName = config.configId
        this.dir = File(config.path)
    }

    override fun onEvent(version: Int, name: String, path: String) {
        val fileDir = File(config.path)
        if (config.configId == name) {
            if (fileDir.exists()) {
                dir = fileDir
                listener?.invoke(configName, fileDir)
            }
        }
    }

    fun loadManifests(params: RequestParams): kotlin.collections.List<ConditionManifest> {
        val results = CopyOnWriteArrayList<ConditionManifest>()
        val fileMap = ConcurrentHashMap<String, String>()
        val validManifests = CopyOnWriteArrayList<ConditionItem>()

        // These config types return one manifest built from the config id without touching the
        // disk; other types go on to the directory scan.
        when (config.configType) {
            -1 -> results.add(
                ConditionManifest(
                    configName, config.version,
                    listOf(), null, false, 1
                )
            )
            -2 -> results.add(
                ConditionManifest(
                    configName, -3,
                    listOf(), null, false, 2
                )
            )
            -3 ->
                results.add(
                    ConditionManifest(
                        configName, -2,
                        listOf(), null, false, 1
                    )
                )
            -8 -> results.add(
                ConditionManifest(
                    configName, config.version,
                    listOf(), null, false, 1
                )
            )
        }

        if (results.isNotEmpty()) {
            return results
        }

        if (dir.exists() && dir.isDirectory) {
            // One pass splits the entries: TapManifest is decoded, and every other entry is
            // indexed by name to its absolute path.
            dir.listFiles()?.forEach { file ->
                if (file.name == "TapManifest") {
                    val byteArray = CommonUtils.readAllBytes(file)

                    // An unreadable or empty manifest is skipped.
                    if (file.canRead() && byteArray.isNotEmpty() == true) {
                        results.add(ConditionManifest.ADAPTER.decode(byteArray))
                    }
                } else {
                    fileMap[file.name] = file.absolutePath
                }
            }

            // With no decodable manifest, a default one is returned instead of an empty list.
            if (results.isEmpty()) {
                return listOf(ConditionManifest())
            }

            results[0].items.forEachIndexed { _, conditionItem ->
                val filterFiles = fileMap.filter {
                    // Example: item banner with files banner_v2 and other gets banner_v2's path.
                    // No match gives null. With several matches, the map's iteration order picks
                    // one. A null item name throws here.
                    it.key.startsWith(conditionItem.name!!)
                }
                val confirmFiles =
                    filterFiles.values.firstOrNull()
                validManifests.add(
                    ConditionItem(
                        conditionItem.name, conditionItem.type,
                        conditionItem.value,
                        confirmFiles, conditionItem.unknownFields()
                    )
                )
            }

            // Only the first manifest is rebuilt, keeping its id, version, extra and unknown
            // fields.
            results[0] = results[0].run {
                ConditionManifest(
                    configId, version, validManifests,
                    extra, true, 0, unknownFields()
                )
            }
            return results
        }

        // A missing path or a path that is not a directory also yields one default manifest.
        return listOf(ConditionManifest())
    }
}
