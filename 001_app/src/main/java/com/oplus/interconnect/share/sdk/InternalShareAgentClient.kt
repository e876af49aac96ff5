/*
 * Identifies a sharing client by agent id, package, process id and app name.
 */
package com.oplus.interconnect.share.sdk

data class InternalShareAgentClient(
    val agentId: String,
    val pkg: String,
    val pid: Int,
    val appName: String
)
