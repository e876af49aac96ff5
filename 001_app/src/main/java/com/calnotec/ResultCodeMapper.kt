package com.calnotec

/**
 * Turns the account SDK's result code (a number in text) into the code of an AcApiResponse; a
 * missing or non-numeric code becomes -1.
 */
object ResultCodeMapper {
    @JvmStatic
    fun getInstance(): ResultCodeMapper = this

    @JvmStatic
    fun map(resultCode: String?): Int = resultCode?.trim()?.toIntOrNull() ?: -1
}
