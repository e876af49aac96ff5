/*
 * Pairs a version number with a mutable list of model names.
 */
package com.oplus.peldato.appcore.config.model.data

import androidx.annotation.Keep

/**
 * Stops code shrinking from removing or renaming the class.
 */
@Keep
data class UnsupportedDFSList(
    val version: Int,
    val modelList: MutableList<String>
)
