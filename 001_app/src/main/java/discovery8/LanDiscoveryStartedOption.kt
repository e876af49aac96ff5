package discovery8

import app.contract.DiscoveryClient

/**
 * LAN开始检索选项参数
 */
data class LanDiscoveryStartedOption(val client: DiscoveryClient)
