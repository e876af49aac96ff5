/*
 * Suspends until the callback's timeout job, if one is set, is joined.
 */
package app.listener2

import app.codec.CommonUtils

internal suspend fun onStoppedContinuation(callback: StatefulDiscCallback) {
    callback.timeoutJob?.let { CommonUtils.joinSuspend(it) }
}
