package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.api.EntityConverter
import com.heytap.nearx.cloudconfig.api.QueryConverter
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.EntityQueryParams
import com.heytap.nearx.cloudconfig.observable.Observable

/**
 * Runs a query of one config: the config's provider finds what is stored, database rows are
 * converted into the entity class, and the wrapper shapes the result. An async query gives an
 * [Observable] of that result.
 */
internal class QueryExecutor private constructor(private val cloudConfig: CloudConfigCtrl, private val configCode: String,
                                                 private val isAsync: Boolean) {

    companion object {
        fun newQuery(cloudConfig: CloudConfigCtrl, configCode: String, isAsync: Boolean = false) =
                QueryExecutor(cloudConfig, configCode, isAsync)
    }

    @Suppress("UNCHECKED_CAST")
    fun <R> queryEntities(params: EntityQueryParams, wrapper: IDataWrapper = IDataWrapper.default): R =
            if (isAsync) Observable.create { query<Any?>(params, wrapper) } as R else query(params, wrapper)

    private fun <R> query(params: EntityQueryParams, wrapper: IDataWrapper): R {
        val provider = cloudConfig.newEntityProvider(configCode, cloudConfig.trace(configCode).configType)
                ?: return wrapper.wrap<Any, R>(params, null)
        val entityClass = params.entityClass()
        if (provider !is EntityDBProvider) return wrapper.wrap(params, provider.queryEntities(params))
        val converter = cloudConfig.newEntityConverter<Any?>(entityClass, emptyArray())
        // field names of the entity class are turned into the columns the rows store them in
        (converter as? QueryConverter<Map<String, String>>)?.let {
            params.queryMap.putAll(it.convertQuery(params.queryMap.toMap()).also { params.queryMap.clear() })
            params.queryLike.putAll(it.convertQuery(params.queryLike.toMap()).also { params.queryLike.clear() })
        }
        val rows = provider.queryEntities(params)
        return wrapper.wrap(params, rows.mapNotNull { (converter as EntityConverter<CoreEntity, Any?>).convert(it) })
    }
}
