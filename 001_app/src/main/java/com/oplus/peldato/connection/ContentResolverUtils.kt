package com.oplus.peldato.connection

import kotlinx.coroutines.Job
import pair2.DeviceRole
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/** Holds the process's one role tracker. */
object ContentResolverUtils {
    val roleTrackerLazy: Lazy<PairRoleTracker> = lazy { PairRoleTracker() }
}

/**
 * Tracks the link opens (and the pairing they run) under each device role, so that a cancelled
 * connect can stop the pairing it started.
 */
class PairRoleTracker {
    private val jobs = ConcurrentHashMap<DeviceRole, MutableSet<Job>>()

    /** Tracks job under role until it completes. */
    fun track(role: DeviceRole, job: Job) {
        jobs.compute(role) { _, set -> (set ?: CopyOnWriteArraySet()).apply { add(job) } }
        job.invokeOnCompletion { jobs[role]?.remove(job) }
    }

    /** Cancels every job still running under role. */
    fun cancelRole(role: DeviceRole) {
        jobs.remove(role)?.forEach { it.cancel() }
    }
}
