/*
 * Builds InternalAgentClient records for compatibility agents. The SystemAgentAddress extension
 * picks the NFC seeker or provider agent id from the role and passes it to the generic builder.
 * The generic builder stamps the client with the calling process's pid.
 */
package com.oplus.pantaconnect.sdk.internal.scpCompat

import android.os.Process
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.agents.Role

const val COMPAT_NFC_SEEKER_AGENT_ID = "open-nfc"
const val COMPAT_NFC_PROVIDER_AGENT_ID = "accept-nfc"

const val COMPAT_NFC_CHANNEL_NAME = "nfc"

const val PACKAGE_FOR_PELDATO = "com.heytap.accessory"

/**
 * Only NfcPair is handled: Role.UNRECOGNIZED yields null, and any other address type throws
 * NoWhenBranchMatchedException.
 */
internal fun SystemAgentAddress.buildAgentClient(role: Role): InternalAgentClient? {
    if (this is SystemAgentAddress.NfcPair) {
        return when (role) {
            Role.Seeker -> {
                // Resolves to the five-argument top-level builder below, not to this extension.
                buildAgentClient(
                    COMPAT_NFC_SEEKER_AGENT_ID,
                    COMPAT_NFC_CHANNEL_NAME,
                    PACKAGE_FOR_PELDATO,
                    role, "peldato"
                )
            }

            Role.Provider -> {
                buildAgentClient(
                    COMPAT_NFC_PROVIDER_AGENT_ID,
                    COMPAT_NFC_CHANNEL_NAME,
                    PACKAGE_FOR_PELDATO,
                    role,
                    "peldato",
                )
            }

            Role.UNRECOGNIZED -> null
        }
    }

    throw NoWhenBranchMatchedException()
}

/**
 * The pid comes from the current process, so the client describes whichever process calls this.
 */
fun buildAgentClient(
    agentId: String,
    channelName: String,
    appPkgName: String,
    role: Role,
    userType: String?,
) = InternalAgentClient.newBuilder().setAgentId(agentId).setPkg(appPkgName)
    .setPid(Process.myPid()).setChannelName(channelName).setAppName(userType)
    .setRole(role).build()
