package com.oplus.peldato.connectionservice.statistics

import androidx.annotation.Keep
import app.timestamps.ConnectionRecord
import app.timestamps.TimestampFactory
import app.timestamps.TimestampRecorder

/**
 * Loaded by name (PeerDeviceInfoProvider): builds the recorder that marks the steps of a
 * connection with their times.
 */
@Keep
internal class PeerDeviceInfoFactoryImpl : TimestampFactory {
    override fun build(): ConnectionRecord = TimestampRecorder()
}
