package com.oplus.peldato.connectionservice.senseless

import app.senseless.SenselessBlacklistPolicy
import java.util.concurrent.CopyOnWriteArrayList

interface SenselessBlackListApi {

    fun clearBlackList()

    fun addToBlackList(dvd: ByteArray)

    fun isBlackListed(dvd: ByteArray): Boolean

    fun getCachedBytes(): CopyOnWriteArrayList<Byte>

    fun getCachedStrings(): CopyOnWriteArrayList<String>

    fun reset()

    companion object {
        // One shared SenselessBlacklistPolicy is created on first access, under a lock, so
        // concurrent callers get the same instance.
        val impl: SenselessBlackListApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SenselessBlacklistPolicy()
        }
    }
}
