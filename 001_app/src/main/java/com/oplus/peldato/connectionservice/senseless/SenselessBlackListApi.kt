package com.oplus.peldato.connectionservice.senseless

import app.senseless.SenselessBlacklistPolicy
import java.util.concurrent.CopyOnWriteArrayList

interface SenselessBlackListApi {

    fun clearBlackList()

    /**
     * Adds the device id; false only for an empty id.
     */
    fun addBlacklist(deviceId: ByteArray): Boolean

    fun removeBlacklist(deviceId: ByteArray)

    /**
     * The name the seeker's disconnect and the connected-device listener use: it adds dvd.
     */
    fun addToBlackList(dvd: ByteArray) {
        addBlacklist(dvd)
    }

    /**
     * The name the provider's disconnect and the peer's 14101 message use: it adds dvd too, and
     * answers as addBlacklist does.
     */
    fun isBlackListed(dvd: ByteArray): Boolean = addBlacklist(dvd)

    fun getCachedBytes(): CopyOnWriteArrayList<Byte>

    fun getCachedStrings(): CopyOnWriteArrayList<String>

    fun reset()

    companion object {
        // One shared SenselessBlacklistPolicy is created on first access, under a lock, so
        // concurrent callers get the same instance.
        val impl: SenselessBlackListApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SenselessBlacklistPolicy()
        }

        /** The call form the disconnect processors use; JvmName keeps it apart from impl's getter. */
        @JvmName("findImpl")
        fun getImpl(): SenselessBlackListApi = impl
    }
}
