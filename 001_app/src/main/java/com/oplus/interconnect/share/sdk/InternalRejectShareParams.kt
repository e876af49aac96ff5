/*
 * Pairs the client whose share is refused with a reason text.
 */
package com.oplus.interconnect.share.sdk

data class InternalRejectShareParams(
    val client: InternalShareAgentClient,
    val reason: String
)
