/*
 * Screen states ordered off, on, then unlocked; declaration order fixes their ordinal values.
 */
package com.oplus.pantaconnect.discovery.core.model

import androidx.annotation.Keep

@Keep
enum class ScreenState {
    /**
     * Off
     */
    SCREEN_OFF,

    /**
     * On
     */
    SCREEN_ON,

    /**
     * Unlocked
     */
    SCREEN_UNLOCKED
}
