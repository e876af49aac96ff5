package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.bean.EntityQueryParams

/** Shapes the entities a query found into what the caller asked for. */
interface IDataWrapper {
    fun <ResultT, ReturnT> wrap(queryParams: EntityQueryParams, queryList: List<ResultT>?): ReturnT

    companion object {
        /** A list for list queries, else the first entity; the default value when nothing matched. */
        val default: IDataWrapper = object : IDataWrapper {
            @Suppress("UNCHECKED_CAST")
            override fun <ResultT, ReturnT> wrap(queryParams: EntityQueryParams, queryList: List<ResultT>?): ReturnT =
                    if (queryParams.isList()) {
                        (if (queryList.isNullOrEmpty()) queryParams.defaultValue ?: emptyList<ResultT>() else queryList) as ReturnT
                    } else {
                        (queryList?.firstOrNull() ?: queryParams.defaultValue) as ReturnT
                    }
        }
    }
}
