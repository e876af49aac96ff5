/*
 * A queued P2P task pairs an id and parameters with the caller's listener. wrappedListener
 * forwards each callback and then reports completion to the queue through completionCallback.
 */
package app.task

data class Task @JvmOverloads constructor(
    val taskId: Int,
    val params: TaskParams = TaskParams(),
    val listener: TaskListener,
) {
    /**
     * Set by TaskQueue.executeNext while the task runs and cleared on completion or timeout, so
     * later callbacks end nothing.
     */
    var completionCallback: TaskQueue.TaskCallback? = null

    val wrappedListener: TaskListener = TaskListener(
        onFailure = {listener.onFailure?.invoke(it)
            completionCallback?.onFinished() },
        onConnect = { a, b -> listener.onConnect?.invoke(a, b)
            completionCallback?.onFinished()  },
        onGroupOptionSuccess = { p -> listener.onGroupOptionSuccess?.invoke(p)
            completionCallback?.onFinished()  },
        onDiscoveryEnabled = { b -> listener.onDiscoveryEnabled?.invoke(b)
            completionCallback?.onFinished()  },
        onPeerListChanged = { l -> listener.onPeerListChanged?.invoke(l)
            completionCallback?.onFinished()  }
    )
}
