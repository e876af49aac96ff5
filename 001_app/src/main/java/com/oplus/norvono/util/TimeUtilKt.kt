package com.oplus.norvono.util

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

fun String.formatServerDateStr(): String {
    // Replaces every "T", not only the date-time separator.
    return this.replace("T", " ")
}

@SuppressLint("SimpleDateFormat")
fun Long.toDateFormat(): String {
    val date = Date(this)
    // HH is a 24-hour clock, so 1 AM gives 01 and 1 PM gives 13.
    val sdf = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
    return sdf.format(date)
}
