/*
 * Implements CallbackFactory: each build call creates a new NetworkQualityManager, wraps it in a
 * new NetworkQualityImpl and returns that as a ResultCallback.
 */
package com.oplus.peldato.networkquality

import androidx.annotation.Keep
import valrolin.CallbackFactory
import valrolin.ResultCallback
import networkquality.NetworkQualityImpl
import networkquality.NetworkQualityManager

@Keep
class NetworkQualityFactoryImpl : CallbackFactory {
    override fun build(): ResultCallback {
        return NetworkQualityImpl(NetworkQualityManager())
    }
}
