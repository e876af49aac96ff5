package com.calnotec

/**
 * The code under which an auth result is reported, cached and traced. The account service answers
 * with AcApiResponse codes already, so a code is passed on as it came.
 */
object EventType {
    @JvmStatic
    fun mapCode(code: Int): Int = code
}
