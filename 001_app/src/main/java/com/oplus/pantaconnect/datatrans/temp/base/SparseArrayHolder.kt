package com.oplus.pantaconnect.datatrans.temp.base

/**
 * The value that a sparse lookup of the data transfer gives for a missing key.
 */
object SparseArrayHolder {
    @JvmField
    val defaultValue: Any? = null
}
