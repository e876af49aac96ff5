/*
 * Holds one named parameter of a pass with its values of type T.
 */
package com.oplus.vfxsdk.naive.coe.engine

import androidx.annotation.Keep

@Keep
data class ParameterEntry<T>(
    val passIndex: Int,     // 参数所属的pass序号
    val paraName: String,   // 参数名称
    val values: Array<T>    // 参数的实际值，不同类型
)
