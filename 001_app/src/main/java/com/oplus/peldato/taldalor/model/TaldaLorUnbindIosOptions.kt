/*
 * Immutable holder of five strings, each empty by default, so it can be built with no arguments.
 */
package com.oplus.peldato.taldalor.model

import androidx.annotation.Keep

@Keep
data class TaldaLorUnbindIosOptions(
    val userId:String = "",
    val deviceName:String = "",
    val clientDeviceId:String = "",
    val oafDeviceId:String = "",
    val bindDuid:String=""
)
