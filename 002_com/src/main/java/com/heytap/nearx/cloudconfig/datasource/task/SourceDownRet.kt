package com.heytap.nearx.cloudconfig.datasource.task

import com.heytap.nearx.cloudconfig.bean.ConfigData

/**
 * The result of reading or downloading a packaged config: whether its data is valid, the temp
 * file holding its gzip body, and the config it holds.
 */
data class SourceDownRet(val isDataValid: Boolean, val tempConfigFile: String?, val updateConfig: ConfigData?)
