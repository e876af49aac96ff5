/*
 * Gives lower layers one entry point for stats and exception handling, and adds creation of a
 * TaskStat for each config update item.
 */
package com.heytap.nearx.cloudconfig.datasource

import com.heytap.nearx.cloudconfig.api.ExceptionHandler
import com.heytap.nearx.cloudconfig.api.StatHandler
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.stat.TaskStat

/**
 * @Desc 由DataSourceManager实现的转发，用于聚合下一层的与外部信息的交互入口
 *
 **/
interface ILogic : StatHandler, ExceptionHandler {

    fun newStat(config: UpdateConfigItem): TaskStat
}
