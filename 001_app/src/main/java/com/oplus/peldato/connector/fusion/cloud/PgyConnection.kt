/*
 * Holds a process-wide PgyConnection with a tagged logger and a lazily resolved
 * PgySdWanNetworkManager, and checks whether the peer supports this connection type.
 * SupportChecker resolves SupportedLinkReader on first use, reads a CloudDiscoveryVersion from its
 * delegate's sessionToken, and asks it for "Connect" support through checkQuavaFen. Every failure
 * along that path yields false.
 */
package com.oplus.peldato.connector.fusion.cloud

import com.oplus.peldato.pgy.action.PgySdWanNetworkManager
import peldato.config.SupportedLinkReader
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.error2.MessageException
import app.logging2.ConnectionLog
import app.logging2.TaggedLogger
import app.contract.CloudDiscoveryVersion

class PgyConnection private constructor() {

    internal val logger = TaggedLogger(
        TAG_PGY, TAG
    )

    /**
     * Resolved on first access; it throws DefinitionException if the manager is not registered.
     */
    internal val sdWanManager: PgySdWanNetworkManager by
        lazy {
            ServiceContainer.scope.registry.resolveOrNull(PgySdWanNetworkManager::class.java)
                ?: throw DefinitionException(
                    "can not resolve class: ${PgySdWanNetworkManager::class.java.name}"
                )
        }

    object SupportChecker {

        fun isSupportPgy(): Boolean {
            // A null delegate, a failed Result and a null version all give false; the return
            // inside the try exits directly with the checked value.
            return try {
                val delegate = cloudDiscovery.value.delegate
                val versionResult = if (delegate != null) {
                    // The unchecked cast is not verified here, so a wrong payload type fails later
                    // inside the try and lands in the catch.
                    @Suppress("UNCHECKED_CAST") (delegate.sessionToken() as Result<CloudDiscoveryVersion>)
                } else {
                    Result.failure(MessageException("getCloudDiscoveryVersion failed, delegate is null", 0))
                }
                val version = versionResult.getOrNull()

                val result = version?.checkQuavaFen("Connect") ?: false
                ConnectionLog.logConnectionWarningWithTag("PgyConnection", "isSupportPgy, result:${result}, version: $version")
                return result
            } catch (e: Exception) {
                ConnectionLog.logConnectionWarningWithTag("PgyConnection", "isSupportPgy, result:false, e: $e")
                false
            }
        }
    }

    companion object {
        private const val TAG = "PgyConnection-quavafen"
        const val TAG_PGY = "pgyConnection"
        var supportChecked = false
        /**
         * SYNCHRONIZED makes concurrent getInstance calls share a single instance.
         */
        private val instance: Lazy<PgyConnection> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PgyConnection() }

        fun getInstance(): PgyConnection = instance.value
        /**
         * Resolved on the first isSupportPgy call, and its resolution errors are caught there.
         */
        private val cloudDiscovery =
        lazy {
            ServiceContainer.scope.registry.resolveOrNull(SupportedLinkReader::class.java)
                ?: throw DefinitionException(
                    "can not resolve class: ${SupportedLinkReader::class.java.name}"
                )
        }
    }
}
