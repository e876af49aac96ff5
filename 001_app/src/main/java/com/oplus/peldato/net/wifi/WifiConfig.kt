/*
 * Abstracts a Wi-Fi network configuration: the SSID, pre-shared key, hidden flag, network id, the
 * allowed-algorithm BitSets and a PMF switch. It also has five small interfaces that each return a
 * string array of names.
 */
package com.oplus.peldato.net.wifi

import java.util.BitSet

interface WifiConfig {
    /**
     * WifiConfigImpl backs each of these five Names interfaces with one of WifiConfiguration's
     * static string arrays.
     */
    interface ProtocolNames {
        fun getNames(): Array<String>
    }

    interface PairwiseCipherNames {
        fun getNames(): Array<String>
    }

    interface KeyMgmtNames {
        fun getNames(): Array<String>
    }

    interface GroupCipherNames {
        fun getNames(): Array<String>
    }

    interface AuthAlgorithmNames {
        fun getNames(): Array<String>
    }

    fun getAllowedGroupCiphers(): BitSet
    fun setHiddenSsid(hiddenSsid: Boolean)
    fun getAllowedAuthAlgorithms(): BitSet
    fun getAllowedProtocols(): BitSet
    fun getAllowedPairwiseCiphers(): BitSet
    fun setSsid(ssid: String)
    fun setPreSharedKey(preSharedKey: String)
    fun getAllowedKeyManagement(): BitSet
    fun getPreSharedKey(): String?
    fun getSsid(): String
    fun isHiddenSsid(): Boolean
    fun getNetworkId(): Int
    fun enablePmf()
}
