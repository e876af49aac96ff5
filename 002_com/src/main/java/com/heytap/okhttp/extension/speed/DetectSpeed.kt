package com.heytap.okhttp.extension.speed

/**
 * 检测的速度信息（下行速度、上行速度）
 */
data class DetectSpeed(

    /**
     * 下行速度
     */
    val downSpeed: Long,

    /**
     * 上行速度
     */
    val upSpeed :Long,

    /**
     * 下行时间间隔
     */
    val downTimeInterval: Long,
    /**
     * 上行时间间隔
     */
    val upTimeInterval: Long,
)
