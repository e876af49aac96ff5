/*
 * Contract for wrapping connectivity objects: the build methods take an untyped value, and
 * createManager may return null.
 */
package com.oplus.peldato.net

import app.common.GroupSession
import app.common.NetworkProvider
import app.common.NetworkStateParser
import app.common.TrafficStatsSource

interface NetFactory {
    fun buildMacAddress(value: Any?): GroupSession
    fun createManager(): NetworkProvider?
    fun buildTrafficStats(): TrafficStatsSource
    fun buildNetworkInfo(value: Any?): NetworkStateParser
}
