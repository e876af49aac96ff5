package gslb

import com.heytap.okhttp.extension.gslbconfig.GslbEntity
import com.heytap.nearx.cloudconfig.observable.Observable as Task

/**
 * GSLB 实体数据源。
 */
interface GslbSource {
    /** 查询 [GslbEntity] 列表。 */
    fun fetchEntities(): Task<List<GslbEntity>>
}
