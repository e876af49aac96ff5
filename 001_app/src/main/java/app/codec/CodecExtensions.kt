package app.codec

/** CommonUtils.maskLeadingHalf in the extension form; null masks as "". */
fun String?.maskLeadingHalf(): String = CommonUtils.maskLeadingHalf(this ?: "")
