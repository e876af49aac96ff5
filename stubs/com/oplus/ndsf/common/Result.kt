package com.oplus.ndsf.common

/** Stand-in for the NDSF call result: an error number (b) and the data (c), none by default. */
class Result(var b: Int = 0, var c: ByteArray? = null)
