/*
 * Keeps a single mutable Job reference, which is null until one is assigned.
 */
package share.error

import kotlinx.coroutines.Job

/**
 * 持有协程任务 [Job]。
 */
class ShareStatusHolder {
    var job: Job? = null
}
