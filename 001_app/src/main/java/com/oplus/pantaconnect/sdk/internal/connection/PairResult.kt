/*
 * Pair outcome as startPair builds it: cancelled without info, or succeeded with info.
 */
package com.oplus.pantaconnect.sdk.internal.connection

data class PairResult(val isCancelled: Boolean, val connectionInfo: ConnectionInfo? = null)
