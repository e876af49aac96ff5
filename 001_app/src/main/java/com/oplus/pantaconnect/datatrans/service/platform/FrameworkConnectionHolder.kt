/*
 * Keeps every framework connection in a map keyed by a numeric client id, with a second map from
 * the caller's client symbol to that id. A caller that connects again with the same symbol gets
 * back the id of its still-alive connection, or the id of a dead one is reused for a fresh
 * connection. cleanUp tears a connection down: it removes its callbacks, posts its pending
 * actions, releases its tokens, marks it not alive and removes it from both maps. When
 * holderListener is set, cleanUp also unregisters the matching death callback from
 * FrameworkService.
 */
package com.oplus.pantaconnect.datatrans.service.platform

import com.heytap.accessory.api.IDeathCallback
import com.oplus.pantaconnect.datatrans.platform.services.FrameworkService
import com.oplus.peldato.datatrans.service.connection.FrameworkConnection
import app.framework.FrameworkServiceDescription
import datatrans.logging.DatatransLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import app.peer.ServiceType
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

internal object FrameworkConnectionHolder {
    private const val TAG = "FrameworkConnectionHold"

    private val connectionsById = ConcurrentHashMap<Long, FrameworkConnection>()
    private val clientIdBySymbol = ConcurrentHashMap<String, Long>()

    /**
     * HolderCallback declares no members, so cleanUp only checks whether a listener is set before
     * unregistering death callbacks.
     */
    var holderListener: HolderCallback? = null

    val scope = CoroutineScope(Dispatchers.IO)

    fun makeFrameworkConnection(
        packageName: String,
        serviceType: ServiceType,
        sdkVersionCode: Int,
        isDeveloper: Boolean,
        clientSymbol: String,
        monitoringListener: FrameworkConnection.ConnectionLogger?
    ): Long {
        // A blank symbol skips the lookup, so each call with one gets a new id, though the blank
        // key is still stored below.
        val existId = if (clientSymbol.isNotBlank()) {
            clientIdBySymbol[clientSymbol]
        } else {
            DatatransLog.warnWithTag(TAG, "makeFrameworkConnection clientSymbol Blank!")
            null
        }

        // -1 marks that no id has been chosen yet.
        var newClientId = -1L
        if (existId != null) {
            val conn = connectionsById[existId]
            if (conn?.alive == true) {
                DatatransLog.warnWithTag(
                    TAG,
                    "Another FrameworkConnection [${conn.packageName}, $existId] is still alive! return exist clientId"
                )
                // The new arguments such as packageName and sdkVersionCode are not applied to the
                // existing connection.
                return existId
            } else {
                // The stale connection is dropped and its client id is reused for the new one
                cleanUp(existId)
                newClientId = existId
            }
        }

        if (newClientId == -1L) {
            // Draws random ids until one is not already a key in connectionsById.
            val unique = generateSequence { ClientIdGenerator.next() }
            newClientId = unique.first { connectionsById[it] == null }
        }

        val conn = FrameworkConnection(packageName, serviceType, newClientId, isDeveloper, monitoringListener)
        connectionsById[newClientId] = conn
        // Replaces any earlier id stored under the same symbol.
        clientIdBySymbol[clientSymbol] = newClientId
        val connectionHolder = conn.connectionHolder
        connectionHolder.sdkVersionCode = sdkVersionCode
        DatatransLog.debugWithTag(
            "FrameworkConnection",
            "init() Package: '${connectionHolder.packageName}' sdkVersionCode=${connectionHolder.sdkVersionCode}"
        )
        DatatransLog.verboseWithTag(TAG, "New client conn:$packageName with $newClientId")
        return newClientId
    }

    fun getConnection(clientId: Long): FrameworkConnection? {
        return connectionsById[clientId]
    }

    /**
     * The values come straight from the concurrent map, so they reflect later additions and
     * removals.
     */
    fun connections(): Collection<FrameworkConnection> = connectionsById.values

    /** The live connection of the client that registered the service [agentId]. */
    fun findConnection(agentId: Int): FrameworkConnection? =
        connectionsById.values.firstOrNull { it.alive && agentId in it.serviceComponents }

    fun cleanUp(clientId: Long) {
        val conn = connectionsById[clientId]
        if (conn == null) {
            DatatransLog.errorWithTag(TAG, "CleanUp failed! No framework connection found with for clientId: $clientId")
            return
        }
        DatatransLog.verboseWithTag(
            "FrameworkConnection",
            "Clean up FWK conn:" + conn.connectionHolder.connectionId
        )
        for (callbackId in conn.callbackIds) {
            conn.removeCallback(callbackId)
        }
        // Pending actions are not dropped; each is posted to the connection's daemon handler,
        // wrapped with the connection, before the list is cleared.
        conn.pendingActions.forEach { action ->
            val callLater = androidx.room.DeferredTask(8, action, conn)
            conn.connectionHolder.daemonHandler.post(callLater)
        }
        conn.pendingActions.clear()
        conn.pendingRequests.clear()
        conn.pendingTokens.forEach { token ->
            FrameworkConnection.releaseToken(token)
        }
        conn.pendingTokens.clear()
        // A caller still holding this connection now sees it as not alive, which findConnection
        // and makeFrameworkConnection check.
        conn.alive = false
        connectionsById.remove(clientId)
        // Removes every symbol that points at this id, not just one.
        clientIdBySymbol.entries.removeIf { it.value == clientId }
        if (holderListener != null) {
            unregisterCallback(clientId)
        }
        DatatransLog.verboseWithTag(TAG, "CleanUp FWK conn for pkg:${conn.packageName}, clientId: $clientId")
    }

    /**
     * Finds the registered callback whose cookie equals the client id and unregisters only the
     * first match; a cookie that is not a Long makes the cast throw.
     */
    private fun unregisterCallback(clientId: Long?) {
        val callbacks = FrameworkService.callbacks
        for (i in 0 until callbacks.registeredCallbackCount) {
            val cookie = callbacks.getRegisteredCallbackCookie(i)
            if (cookie != null && cookie as Long == clientId) {
                callbacks.unregister(callbacks.getRegisteredCallbackItem(i) as IDeathCallback)
                break
            }
        }
    }

    suspend fun registerServiceAndSync(clientId: Long, desc: FrameworkServiceDescription): Int {
        // Returns the second value of the registration result, or -1 when no connection has this
        // id or the result is null.
        return connectionsById[clientId]?.registerService(desc)?.second ?: -1
    }

    private object ClientIdGenerator {
        fun next(): Long {
            // Masking with 0x7fffffff keeps the low 31 bits, so every id lies between 0 and
            // 2147483647 and is never negative, never the -1 sentinel.
            return UUID.randomUUID().mostSignificantBits and 0x7fffffffL
        }
    }

    interface HolderCallback
}
