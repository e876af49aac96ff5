/*
 * Pairs a client with the shared data its share resumes with.
 */
package com.oplus.interconnect.share.sdk

import com.oplus.interconnect.share.sdk.data.SharedData

data class InternalResumeShareParams(
    val client: InternalShareAgentClient,
    val data: SharedData
)
