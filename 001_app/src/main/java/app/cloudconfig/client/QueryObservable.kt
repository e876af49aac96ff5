/*
 * Loads the entities for one config key and hands them to an EntityQuery. The provider is looked
 * up once at construction, and queryEntities branches on its type. Database entities are mapped
 * through the converter from findConverter, and manifest loaders return their manifests. A file
 * watcher yields its file, repointed to the config state's current path. findConverter also
 * rewrites the request's paramMap and extraMap through that converter, at most once per instance.
 */
package app.cloudconfig.client

import app.condition.RequestParams
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import java.io.File
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import cloudconfig.api.f_2
import cloudconfig.api.n_2
import q00.w_2

internal open class QueryObservable<T>(val configCtrl: CloudConfigCtrl, val configKey: String) {

    val logTag = "Observable[$configKey]"
    /**
     * Guards the one-time rewrite of the request maps in findConverter; nothing resets it.
     */
    val converterApplied = AtomicBoolean(false)
    @Suppress("UNCHECKED_CAST")
    val entityProvider = configCtrl.l(0, configKey, false) as EntityProvider<Any>

    open fun <R> query(i: RequestParams, o: EntityQuery): R = queryEntities(i, o)

    fun <R> queryEntities(i: RequestParams, o: EntityQuery): R {
        val query: R = try {
            val items = when (entityProvider) {
                is EntityDbProvider -> {
                    val converter = findConverter(i)
                    // When the converter returns null, the raw entity stays in the list.
                    w_2.T(entityProvider.queryEntities(i)).map { entity ->
                        @Suppress("UNCHECKED_CAST")
                        (converter as EntityConverter<*, Any>).convertToObj(entity) ?: entity
                    }
                }
                is ManifestLoader -> entityProvider.loadManifests(i)
                is FileConfigWatcher -> {
                    val absolutePath = entityProvider.file.absolutePath
                    val state = entityProvider.configState
                    // the stored file follows the path currently held by the config state
                    if (absolutePath != state.filePath) {
                        entityProvider.file = File(state.filePath)
                    }
                    listOf(entityProvider.file)
                }
                else -> emptyList()
            }

            configCtrl.k.info(
                "Query[$configKey]", "\n$i, \nEntityProvider：${entityProvider.javaClass.simpleName}, \nQueryResult：$items"
            )
            o.query(i, items)
        } catch (e: Exception) {
            configCtrl.k.error("Query[$configKey]", "query entities failed , reason is $e")
            o.query(i, emptyList())
        }
        return query
    }

    fun findConverter(i: RequestParams): f_2<*, *> {
        val type: Type = w_2.c0(i.types)
        val factories = configCtrl.a!!
        // The search begins just after the first null entry in the factory list. With no null,
        // indexOf gives -1 and the search starts at 0; for [a, null, b] only b is tried.
        val start = factories.indexOf(null) + 1
        for (index in start until factories.size) {
            val converter = factories[index].a(configCtrl, type)
            if (converter != null) {
                val extraMap = i.extraMap
                val paramMap = i.paramMap
                if (!paramMap.isNullOrEmpty() || !extraMap.isNullOrEmpty()) {
                    // the request maps are converted only once per observable
                    if (!converterApplied.get()) {
                        if (!paramMap.isNullOrEmpty()) {
                            @Suppress("UNCHECKED_CAST")
                            val map = (converter as n_2).a(paramMap) as Map<String, String>
                            // Each map is cleared and refilled in place, so the caller's
                            // RequestParams holds the converted entries.
                            paramMap.clear()
                            paramMap.putAll(map)
                        }
                        if (!extraMap.isNullOrEmpty()) {
                            @Suppress("UNCHECKED_CAST")
                            val map = (converter as n_2).a(extraMap) as Map<String, String>
                            extraMap.clear()
                            extraMap.putAll(map)
                        }
                        converterApplied.set(true)
                    }
                }
                return converter
            }
        }
        // When no factory yields a converter, the error lists every factory class that was tried.
        val builder = StringBuilder("Could not locate converter from ${CoreEntity::class.java} to $type.\n  Tried:")
        for (index in start until factories.size) {
            builder.append("\n   * ").append(factories[index].javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }
}
