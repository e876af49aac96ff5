package discovery8

import app.contract.DiscoveryClient

/**
 * LAN停止检索选项参数
 */
data class LanDiscoveryStoppedOption(val client: DiscoveryClient)
