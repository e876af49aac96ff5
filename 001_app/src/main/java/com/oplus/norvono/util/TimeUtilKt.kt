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
    // hh is a 12-hour clock with no AM/PM marker, so 1 AM and 1 PM both give 01.
    val sdf = SimpleDateFormat("yyyy-MM-dd-hh-mm-ss")
    return sdf.format(date)
}
