/*
 * Supplies the AgentBuilder whose build call returns a new DeviceConnectionServiceImpl each time.
 */
package com.oplus.peldato.connectionservice

import androidx.annotation.Keep
import app.connection4.AgentBuilder
import app.connection4.DeviceConnectionAgent
import app.connection4.DeviceConnectionServiceImpl

/**
 * Keep stops code shrinking from removing this class.
 */
@Keep
class DeviceConnectionServiceFactoryImpl : AgentBuilder {

    override fun build(): DeviceConnectionAgent {
        return DeviceConnectionServiceImpl(0)
    }
}
