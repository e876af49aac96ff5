/*
 * Adapts a platform WifiConfiguration to WifiConfig by reading and writing its public fields
 * directly, without copying. The BitSet getters return the configuration's own sets, so setting a
 * bit on a returned set changes the configuration.
 */
package com.oplus.peldato.net.wifi

import android.net.wifi.WifiConfiguration
import java.util.BitSet

class WifiConfigImpl(val configuration: WifiConfiguration) : WifiConfig {
    internal class PairwiseCipherNamesImpl : WifiConfig.PairwiseCipherNames {
        override fun getNames(): Array<String> = WifiConfiguration.PairwiseCipher.strings

    }

    internal class ProtocolNamesImpl : WifiConfig.ProtocolNames {
        override fun getNames(): Array<String> = WifiConfiguration.Protocol.strings

    }

    internal class GroupCipherNamesImpl : WifiConfig.GroupCipherNames {
        override fun getNames(): Array<String> = WifiConfiguration.GroupCipher.strings

    }

    internal class KeyMgmtNamesImpl : WifiConfig.KeyMgmtNames {
        override fun getNames(): Array<String> = WifiConfiguration.KeyMgmt.strings

    }

    internal class AuthAlgorithmNamesImpl : WifiConfig.AuthAlgorithmNames {
        override fun getNames(): Array<String> = WifiConfiguration.AuthAlgorithm.strings

    }

    override fun getAllowedGroupCiphers(): BitSet {
        return configuration.allowedGroupCiphers

    }

    override fun setHiddenSsid(hiddenSsid: Boolean) {
        configuration.hiddenSSID = hiddenSsid
    }

    override fun getAllowedAuthAlgorithms(): BitSet {
        return configuration.allowedAuthAlgorithms

    }

    override fun getAllowedProtocols(): BitSet {
        return configuration.allowedProtocols

    }

    override fun getAllowedPairwiseCiphers(): BitSet {
        return configuration.allowedPairwiseCiphers

    }

    /**
     * The value is stored as given. WifiConfiguration expects a text SSID such as Home to be
     * passed with its double-quote characters included.
     */
    override fun setSsid(ssid: String) {
        configuration.SSID = ssid
    }

    /**
     * The value is stored as given. WifiConfiguration expects an ASCII passphrase in double quotes
     * and a 64-digit hex key without quotes.
     */
    override fun setPreSharedKey(preSharedKey: String) {
        configuration.preSharedKey = preSharedKey
    }

    override fun getAllowedKeyManagement(): BitSet {
        return configuration.allowedKeyManagement

    }

    /** Null for an open network, which has no key. */
    override fun getPreSharedKey(): String? {
        return configuration.preSharedKey

    }

    override fun getSsid(): String {
        // SSID is a platform-typed field, so if it is null, the non-null return type makes Kotlin
        // throw NullPointerException here.
        return configuration.SSID

    }

    override fun isHiddenSsid(): Boolean {
        return configuration.hiddenSSID
    }

    override fun getNetworkId(): Int {
        // WifiConfiguration holds -1 here until the network has been added to the system.
        return configuration.networkId
    }

    // requirePmf is not public API, so it is set through reflection.
    override fun enablePmf() {
        val clazz = configuration.javaClass
        // getDeclaredField searches only the runtime class, not its superclasses, and throws
        // NoSuchFieldException when the field is absent.
        val field = clazz.getDeclaredField("requirePmf")
        // Without setAccessible, this works only if the field is accessible from here; otherwise
        // it throws IllegalAccessException, which is not caught here.
        field.set(configuration, true)
    }

}
