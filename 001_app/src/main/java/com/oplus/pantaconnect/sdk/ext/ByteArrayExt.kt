package com.oplus.pantaconnect.sdk.ext

/**
 * The 32-bit int that the service encodes high byte first (as CommonUtils.intToBytes does): the
 * first four bytes, or as many as there are.
 */
fun ByteArray.toInt32(): Int = take(4).fold(0) { acc, byte -> (acc shl 8) or (byte.toInt() and 0xFF) }
