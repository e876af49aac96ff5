/*
 * Carries a numeric kind plus two untyped values whose meaning depends on that kind, and reads
 * them back by casting. Kind 3 wraps a Context and a Context-shaped SessionFactory, whose LRU
 * cache backs the per-device tingle caller check. Kind 2 matters only to toString, and kind 0 is
 * what the service response parser returns.
 */
package ble.packet2

import android.content.Context
import android.util.LruCache
import app.contract.UnbindAncsPayload
import auth.AuthResult2
import logging.TingleLog
import whitelist.Whitelist

/**
 * Holder shared by several option and packet types; [kind] tells which one it is
 * (0: service response packet, 2: unbind ANCS options, 3: Tingle caller permission check).
 */
class OptionsWrapper(
    val kind: Int,
    val deviceId: Any,
    val payload: Any
) {

    /**
     * Builds the kind 3 shape, and each call gets its own fresh 40-entry cache.
     */
    constructor(context: Context) : this(3, context, SessionFactory(context))

    companion object {
        fun logTingleVerity(kind: Int, tag: String, deviceId: String, success: Boolean) {
            val verifyResult = if (success) "SUCCESS" else "FAILED"
            TingleLog.log(
                "Tingle verity $verifyResult Caller : [$tag] Descriptor : [$deviceId] " +
                        "Method : [${Whitelist.getMethodName(kind, deviceId)}]"
            )
        }
    }

    /**
     * Works only for kind 3: any other kind fails the cast on payload with ClassCastException.
     */
    fun isCallerAllowed(tag: String, deviceId: String): Boolean {
        @Suppress("UNCHECKED_CAST")
        val cache = (payload as SessionFactory).deviceId as LruCache<String, AuthResult2>
        // A missing cache entry, a missing tingle permission or an empty caller list each yields
        // false.
        return cache.get(deviceId)?.permissions?.get("tingle")?.let {
            if (it.allowedCallers.isEmpty()) {
                false
            } else it.allowedCallers.contains(tag)
        } ?: false
    }

    override fun toString(): String {
        return when (kind) {
            2 -> {
                "UnbindAncsOptions(deviceId=${this.deviceId}, reason=${(this.payload as UnbindAncsPayload).reason})"
            }
            else -> super.toString()
        }
    }
}
