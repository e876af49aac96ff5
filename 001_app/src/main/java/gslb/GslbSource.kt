package gslb

import com.heytap.okhttp.extension.gslbconfig.GslbEntity
import task.Task

/**
 * GSLB 实体数据源。
 */
interface GslbSource {
    /** 查询 [GslbEntity] 列表。 */
    fun fetchEntities(): Task<List<GslbEntity>>
}
