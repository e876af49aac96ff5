package com.oplus.interconnect.share.sdk.data

import share.SharedCard

/**
 * 被分享的数据
 * @param card 分享的卡片内容
 * @param name 业务名
 * @param records 结构化数据
 * @param extrasData 额外信息
 */
data class SharedData(
    var card: SharedCard? = null,
    val name: String? = "",
    val shareName: String? = "",
    val records: List<SharedRecord> = emptyList(),
    val packageNames: List<String>? = emptyList(),
    var isReShare: Boolean = false,
    val extrasData: Map<String, String>? = emptyMap(),
)
