package app.format

/**
 * A string for logs with its leading part starred, as utils.CommonUtils.maskString gives it;
 * called as maskString(max, text) or text.maskString(max).
 */
fun maskString(maxDisplays: Int, target: String): String = utils.CommonUtils.maskString(maxDisplays, target)

fun String.maskString(maxDisplays: Int): String = maskString(maxDisplays, this)
