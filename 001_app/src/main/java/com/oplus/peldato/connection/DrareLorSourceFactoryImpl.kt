package com.oplus.peldato.connection

import androidx.annotation.Keep
import callbacks.DrareLorSource
import callbacks.DrareLorSourceBuilder
import app.drarelor.NetworkStatusChecker

@Keep
class DrareLorSourceFactoryImpl : DrareLorSourceBuilder {
    /**
     * Each call returns a new NetworkStatusChecker acting as the DrareLorSource.
     */
    override fun build(): DrareLorSource = NetworkStatusChecker()
}
