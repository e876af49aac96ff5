package com.oplus.interconnect.share.sdk.data

/**
 * 被分享的结构化数据
 * @param type 结构化数据类型
 * @param content 内容（链接地址或者内容）
 */
data class SharedRecord(
  val type: MimeType = MimeType.APP_LINK,
    val content: String? = "",
    val uri: String? = "",
  val extraData: ByteArray? = ByteArray(0),
)
