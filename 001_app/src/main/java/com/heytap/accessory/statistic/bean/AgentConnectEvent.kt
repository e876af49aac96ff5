package com.heytap.accessory.statistic.bean

/**
 * connect
 */
data class AgentConnectEvent(
        val profileId: String,
        val role: Int,
        val connectStartTime: Long = 0L,
        var connectResult: Int = 0,
        var connectCost: Long = 0L,
        var connectType: Int = 0,
        var currentCategory: Int = 0,
        var targetCategory: Int = 0
)
