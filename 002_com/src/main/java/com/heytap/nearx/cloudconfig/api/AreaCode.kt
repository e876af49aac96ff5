package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.env.AreaEnv
import com.heytap.nearx.cloudconfig.impl.FixedAreaCodeHost
import com.heytap.nearx.cloudconfig.util.checkUpdateUrl

/** The regions with a config server of their own; the host comes from the env module. */
enum class AreaCode(val code: String) {
    CN("cn"),
    EU("eu"),
    SA("in"),
    SEA("sg");

    fun host(): String = if (this == CN) AreaEnv.cnUrl() else AreaEnv.configUrl(code)

    fun areaHost(): AreaHost = FixedAreaCodeHost(host() + checkUpdateUrl())
}
