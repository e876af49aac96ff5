/*
 * Device-wide state snapshot whose defaults describe a screen-on system user with quick switch
 * open.
 */
package com.oplus.pantaconnect.discovery.core.model

import androidx.annotation.Keep

@Keep
data class CommonDeviceState(
    val screenState: ScreenState = ScreenState.SCREEN_ON,
    val quickDeviceSwitchOpen: Boolean = true,
    val isSystemUser: Boolean = true
)
