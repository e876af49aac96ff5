/*
 * Contract for creating Wi-Fi wrappers: the Names creators, a fresh configuration, a nullable
 * manager, and a mapper from an untyped supplicant state.
 */
package com.oplus.peldato.net.wifi

import app.wifi.SupplicantStateSource

interface WifiFactory {
    fun buildSupplicantState(value: Any?): SupplicantStateSource
    fun createPairwiseCipher(): WifiConfig.PairwiseCipherNames
    fun createKeyMgmt(): WifiConfig.KeyMgmtNames
    fun createProtocol(): WifiConfig.ProtocolNames
    fun createManager(): WifiManagerApi?
    fun createGroupCipher(): WifiConfig.GroupCipherNames
    fun createAuthAlgorithm(): WifiConfig.AuthAlgorithmNames
    fun createConfiguration(): WifiConfig
}
