/*
 * Parses a line type string to LineType; unmatched input, such as "top", falls back to
 * TEXT_LINE_TYPE rather than failing.
 */
package com.oplus.interconnect.share.sdk.data

fun String.toLineType():LineType{
    return when(this){
        LineType.TOP_LINE_TYPE.value -> LineType.TOP_LINE_TYPE
        LineType.TEXT_LINE_TYPE.value -> LineType.TEXT_LINE_TYPE
        LineType.BOTTOM_LINE_TYPE.value -> LineType.BOTTOM_LINE_TYPE
        LineType.EXEGESIS_LINE_TYPE.value -> LineType.EXEGESIS_LINE_TYPE
        else -> { LineType.TEXT_LINE_TYPE}
    }
}
