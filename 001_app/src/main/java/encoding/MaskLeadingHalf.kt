package encoding

/** ParsingUtils.maskLeadingHalf in the extension form its callers use; null masks as "". */
fun String?.maskLeadingHalf(): String = ParsingUtils.maskLeadingHalf(this ?: "")
