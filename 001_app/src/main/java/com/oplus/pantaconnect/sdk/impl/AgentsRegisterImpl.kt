/*
 * Builds InternalAgentClient records that describe the current process by agent id, package, pid,
 * channel, app label and role, and sends them to the remote side to register or unregister an
 * agent. registerAgents builds the full record, sends its bytes under "registerAgents" together
 * with the caller's byte callback, and returns that record. unregisterAgents sends a reduced
 * record with only id, pid and package. buildInternalAgentClient builds the same full record
 * without sending anything. The context is taken from PlatformInitialization when an instance is
 * constructed.
 */
package com.oplus.pantaconnect.sdk.impl

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import androidx.annotation.VisibleForTesting
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.pantaconnect.sdk.ipc.remoteRequest
import com.oplus.pantaconnect.sdk.logger.SdkLogger

class AgentsRegisterImpl : AgentsRegister {

    private val logger = SdkLogger.getDefault("AgentsRegisterImpl")

    /**
     * Read once at construction; packageName below is read from this context again on each access.
     */
    private val context: Context = PlatformInitialization.context
    private val packageName: String get() = context.packageName

    override fun registerAgents(
        agentId: String,
        channelName: String,
        role: Role,
        callback: Function1<ByteArray, Boolean>
    ): InternalAgentClient {

        val client = InternalAgentClient.newBuilder().apply {
            setAgentId(agentId)
            setPkg(packageName)
            setPid(Process.myPid())
            setChannelName(channelName)
            setAppName(localAppName)
            setRole(role)
        }.build()

        logger.info("register agents: $client")

        // The record travels as its serialized bytes, and the caller gets back the same record
        // that was sent.
        remoteRequest(functionName = "registerAgents", data = client.toByteArray(), callback = callback)

        return client
    }

    override fun unregisterAgents(agentId: String): InternalAgentClient {
        logger.info("unregister agents: $agentId")

        // Only id, pid and package are set here, so channel, app name and role stay unset, unlike
        // in registerAgents.
        val client = InternalAgentClient.newBuilder().apply {
            setAgentId(agentId)
            setPid(Process.myPid())
            setPkg(packageName)
        }.build()

        remoteRequest(functionName = "unregisterAgents", data = client.toByteArray())

        return client
    }

    /**
     * Sets the same fields as registerAgents but makes no remote request.
     */
    override fun buildInternalAgentClient(agentId: String, channelName: String, role: Role): InternalAgentClient {
        return InternalAgentClient.newBuilder().apply {
            setAgentId(agentId)
            setPkg(packageName)
            setPid(Process.myPid())
            setChannelName(channelName)
            setAppName(localAppName)
            setRole(role)
        }.build()
    }

    /**
     * Resolved through PackageManager on every read. ApplicationInfoFlags needs API 33. If the
     * package is not found, the error is logged and the empty string is returned, so the record is
     * still built.
     */
    @get:VisibleForTesting
    internal val localAppName: String
        get() {
            return try {
                val pm = context.packageManager
                pm.getApplicationInfo(
                    packageName, PackageManager.ApplicationInfoFlags.of(
                        PackageManager.GET_META_DATA.toLong()
                    )
                ).let(pm::getApplicationLabel).toString()
            } catch (e: PackageManager.NameNotFoundException) {
                logger.error("get app name error, ${e.message}")
                ""
            }
        }
}
