/*
 * Filters, merges and applies GSLB entities in one invoke call, keeping no state between calls. An
 * entity survives only if every part of gslbValue, split on semicolons and then commas, parses as
 * a Long. Survivors that share a url are merged into one entity, and each merged entity goes to
 * the GSLB command handler of the HTTP DNS core found through heyCenter.
 */
package gslb

import app.command.GslbCommandHandler
import app.httpdns.HttpDnsCore
import app.services2.ServiceLocator
import app.update.api.ConfigStore
import com.heytap.okhttp.extension.gslbconfig.GslbEntity
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 对 [List<GslbEntity>] 做"过滤 -> 合并 -> 处理"。
 *
 * [heyCenter] 用于解析 [ConfigStore] -> [HttpDnsCore] 以应用 GSLB。
 */
internal class GslbEntityMerger(
    private val owner: GslbState,
    private val heyCenter: ServiceLocator,
) : (List<GslbEntity>) -> Unit {

    override fun invoke(entities: List<GslbEntity>) {
        // 仅保留 a() 中以 ";"、"," 分隔的各段均可解析为 Long 的 entry；解析失败不进入合并。
        val cleaned = mutableListOf<GslbEntity>()
        for (entity: GslbEntity in entities) {
            try {
                for (s: String in entity.gslbValue.split(";")) {
                    for (s2: String in s.split(",")) {
                        // For example 10,20;30 passes, while 10,x throws NumberFormatException, so
                        // its stack trace is printed and the entity is dropped.
                        java.lang.Long.parseLong(s2)
                    }
                }
                cleaned.add(entity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 按 b() 合并：相同 b() 的 a() 以 ";" 拼接，不同 b() 作为独立 entry 保留。
        val merged = CopyOnWriteArrayList<GslbEntity>()
        for (entity: GslbEntity in cleaned) {
            if (merged.size == 0) {
                merged.add(entity)
            } else {
                var found = false
                for (entity2: GslbEntity in merged) {
                    if (entity.url == entity2.url) {
                        // The value is appended to the first entity seen for that url, so A=1,
                        // B=2, A=3 becomes A=1;3 and B=2, and each url appears once.
                        entity2.gslbValue = entity2.gslbValue + ';' + entity.gslbValue
                        found = true
                    }
                }
                if (!found) {
                    merged.add(entity)
                }
            }
        }

        // 通过 heyCenter 解析 httpdns（ConfigStore）实例，应用 GSLB。
        for (entity in merged) {
            // If the lookup gives null, or the lazy repo value is null, that entity is skipped
            // without error.
            val httpDnsCore = heyCenter.get(ConfigStore::class.java) as HttpDnsCore?
            if (httpDnsCore != null) {
                val handler: GslbCommandHandler? = httpDnsCore.lazyRepo.value
                if (handler != null) {
                    handler.handleGslbCommand(entity.url, entity.gslbValue)
                }
            }
        }
    }
}
