/*
 * Runs a daily analytics job. scheduleEventTrackJob registers a persisted periodic job with fixed
 * id 11101 that needs an unmetered network. onStartJob skips the run while in game space.
 * Otherwise it hands a fixed sequence to the thread pool: collect app, device, connection, system,
 * network and package data, report tracker events, flush, then report. Finally it calls
 * jobFinished to release the job.
 */
package com.heytap.accessory.statistic

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import e8.Analytics
import e8.Reporter
import e8.Tracker
import java.util.concurrent.TimeUnit
import applog.AppLog
import n1.ThreadPoolManager
import x3.GameSpaceUtils

internal class EventTrackTimerService : JobService() {

    override fun onStartJob(jobParameters: JobParameters): Boolean {

        if (GameSpaceUtils.isGameSpace()) {
            AppLog.debug(TAG, "game space, restart event track job")
            // Returning false ends this run with no work; the periodic schedule still fires next
            // period.
            return false
        }

        // onStartJob runs on the main thread, so the collection and upload go to the pool.
        ThreadPoolManager.getInstance().getExecutor().execute {
            AppLog.debug(TAG, "start event track job")
            Analytics.trackAppUsage(this@EventTrackTimerService)
            Analytics.trackDeviceInfo(this@EventTrackTimerService)
            Analytics.trackConnection(this@EventTrackTimerService)
            Analytics.trackSystemInfo(this@EventTrackTimerService)
            Analytics.trackNetwork()
            Analytics.trackPackages()
            Tracker.reportEvents(this)
            Analytics.flushEvents()
            Reporter.report(this)
            jobFinished(jobParameters, false)
        }
        // True tells JobScheduler the work continues until jobFinished is called.
        return true
    }

    override fun onStopJob(jobParameters: JobParameters): Boolean {
        // False asks for no reschedule if the system stops the job early; nothing here cancels the
        // pool task.
        return false
    }

    companion object {
        val TAG: String = EventTrackTimerService::class.java.simpleName

        fun scheduleEventTrackJob(context: Context) {
            val javaScheduler =
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            // Scheduling again with the same id replaces the existing job rather than adding a
            // second one.
            val javaJobInfo = JobInfo.Builder(
                11101,
                ComponentName(context.packageName, EventTrackTimerService::class.java.name)
            )
                .setPeriodic(TimeUnit.DAYS.toMillis(1))
                .setPersisted(true)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                .build()

            // schedule returns RESULT_SUCCESS or RESULT_FAILURE, so any lower value is a failure,
            // which is only logged.
            if (javaScheduler.schedule(javaJobInfo) < JobScheduler.RESULT_SUCCESS) {
                AppLog.error(TAG, "current job schedule failed")
            }
        }
    }
}
