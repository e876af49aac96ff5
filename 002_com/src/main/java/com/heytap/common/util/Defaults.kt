package com.heytap.common.util

/** The value, or an empty string when it is null. */
fun String?.default(): String = this ?: ""

/** The value, or 0 when it is null. */
fun Int?.default(): Int = this ?: 0

/** The value, or 0 when it is null. */
fun Long?.default(): Long = this ?: 0L

/** The wall-clock time in milliseconds that expiry times of the HTTP DNS client are kept in. */
fun timeMillis(): Long = System.currentTimeMillis()
