package com.heytap.nearx.cloudconfig.impl

import android.net.Uri
import com.heytap.nearx.cloudconfig.AreaHostEntity
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.DynamicAreaHost
import com.heytap.nearx.cloudconfig.api.EntityAdapter
import com.heytap.nearx.cloudconfig.bean.EntityQueryParams
import com.heytap.nearx.cloudconfig.observable.Observable
import com.heytap.nearx.cloudconfig.util.getParameterUpperBound
import com.heytap.nearx.cloudconfig.util.getRawType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.InetAddress

/**
 * Answers area host queries ([AreaHostEntity], a list of them, or an Observable of either): found
 * hosts are marked matched; a country without one gets the queried host with the country spliced
 * into its first label ("conf.x.com" -> "conf-sg.x.com"), when that name resolves.
 */
internal class AreaHostAdapter<T, R>(private val cloudConfig: CloudConfigCtrl, returnType: Type, entityType: Type, isAsync: Boolean) :
        EntitiesAdapterImpl<T, R>(cloudConfig, returnType, entityType, isAsync) {

    companion object {
        private val URL_PATTERN = Regex("((http|ftp|https)://)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-.,@?^=%&:/~+#]*[\\w\\-@?^=%&/~+#])?")

        private fun entityOf(type: Type): Type {
            val raw = getRawType(type)
            return if (raw == List::class.java && type is ParameterizedType) getRawType(getParameterUpperBound(0, type)) else raw
        }

        val FACTORY = object : EntityAdapter.Factory() {
            override fun get(returnType: Type, annotations: Array<Annotation>, cloudConfig: CloudConfigCtrl): EntityAdapter<*, *>? {
                val raw = getRawType(returnType)
                if (entityOf(returnType) == AreaHostEntity::class.java) return AreaHostAdapter<Any, Any>(cloudConfig, returnType, raw, false)
                if (raw != Observable::class.java || returnType !is ParameterizedType) return null
                val inner = getParameterUpperBound(0, returnType)
                return if (entityOf(inner) == AreaHostEntity::class.java) AreaHostAdapter<Any, Any>(cloudConfig, returnType, getRawType(inner), true) else null
            }
        }
    }

    override fun <ResultT, ReturnT> wrap(queryParams: EntityQueryParams, queryList: List<ResultT>?): ReturnT {
        val configCode = queryParams.extInfo["config_code"] ?: ""
        val countryCode = queryParams.extInfo["countryCode"] ?: (queryParams.defaultValue as? AreaHostEntity)?.countryCode ?: ""
        val host = queryParams.extInfo["areaHost"]
        val list: List<Any?> = if (queryList.isNullOrEmpty()) {
            log("no host matches country [$countryCode]", configCode)
            spliceHost(configCode, countryCode, host, "")
        } else {
            queryList.flatMap { item ->
                if (item is AreaHostEntity) {
                    item.state = DynamicAreaHost.STATE_MATCHED
                    if (item.host.isEmpty() && item.area.isNotEmpty()) spliceHost(configCode, item.area, host, item.tag) else listOf(item)
                } else listOf(item)
            }
        }
        @Suppress("UNCHECKED_CAST")
        return IDataWrapper.default.wrap(queryParams, list as List<ResultT>)
    }

    private fun spliceHost(configCode: String, countryCode: String, host: String?, tag: String): List<AreaHostEntity> {
        if (!cloudConfig.isNetworkAvailable() || host.isNullOrEmpty() || !URL_PATTERN.matches(host) || countryCode.isEmpty()) {
            log("cannot splice a host for [$countryCode] from [$host]", configCode)
            return emptyList()
        }
        val domain = Uri.parse(if (host.contains("://")) host else "https://$host").host ?: return emptyList()
        val label = domain.split('.')[0]
        val spliced = "$label-${countryCode.lowercase()}"
        val resolves = try {
            InetAddress.getAllByName(domain.replaceFirst(label, spliced)).isNotEmpty()
        } catch (e: Exception) {
            false
        }
        if (!resolves) return emptyList()
        log("use spliced host for [$countryCode]", configCode)
        return listOf(AreaHostEntity(countryCode, host.replaceFirst(label, spliced), countryCode, tag, DynamicAreaHost.STATE_SPLICE))
    }

    private fun log(message: String, configCode: String) {
        cloudConfig.logger.d("DynamicAreaHost[$configCode]", message)
    }
}
