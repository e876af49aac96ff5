/*
 * Schedules the statistics timer work: awaitReady gets a Context through the nested
 * EventTrackContextResolver and submits two persisted periodic jobs for EventTrackTimerService,
 * one daily and one every two hours, both requiring an unmetered network. shutdown only writes a
 * debug line, so release leaves both jobs scheduled. StatisticsRequestDispatcher reaches this
 * class by casting its delegate to it and takes name as its service name.
 */
package statistics

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import com.oplus.peldato.service.EventTrackTimerService
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.dispatch.ChannelType
import app.dispatch.LogRequestBase
import app.dispatch.RequestHandler
import java.util.concurrent.TimeUnit
import logging2.LogLevel2
import logging2.LogSink
import app.statistics.StatisticsLogger
import app.codec.CommonUtils

class EventTrackDispatcher(code: Int) : LogRequestBase() {
    /**
     * Read by StatisticsRequestDispatcher as its serviceName once the delegate is cast to this
     * class.
     */
    val name = "Statistics"

    /**
     * Empty, so this dispatcher contributes no request handlers of its own.
     */
    override val handlers: List<RequestHandler> = emptyList()

    val channelType = ChannelType.CONNECTION

    override val logger: LogSink = StatisticsLogger()

    override val serviceName: String
        get() = throw NullPointerException()

    /**
     * Returns true whatever the two schedule results were; each call builds and submits both jobs
     * again, and JobScheduler replaces a job already scheduled under the same id.
     */
    override suspend fun awaitReady(): Boolean {
        logger.debug("Statistics Dispatcher Create")
        // JobScheduler keys an app's jobs by id, so the two distinct ids keep the daily job and
        // the two-hour job from replacing each other.
        val SCHEDULED_JOB_ID = 11101
        val SCHEDULED_JOB_HOUR_ID = 11102
        val TIME_INTERVAL = 1L // 一天的间隔
        val TIME_RECIPROCAL_INTERVAL = 2L // 每两小时的间隔
        // 获取 Context.
        val context = CommonUtils.lazyInit(EventTrackContextResolver).value as Context
        // 获取 JobScheduler 实例.
        val jobScheduler =
            context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // 配置 JobInfo 信息.
        val jobInfo = JobInfo.Builder(
            SCHEDULED_JOB_ID,
            ComponentName(context.packageName, EventTrackTimerService::class.java.name)
        ).setPeriodic(TimeUnit.DAYS.toMillis(TIME_INTERVAL)).setPersisted(true)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED).build()
        // Same target service as the daily job, so EventTrackTimerService runs on both schedules;
        // a 2-hour period allows up to 12 runs a day against the daily job's one.
        val jobInfoHour = JobInfo.Builder(
            SCHEDULED_JOB_HOUR_ID,
            ComponentName(context.packageName, EventTrackTimerService::class.java.name)
        ).setPeriodic(TimeUnit.HOURS.toMillis(TIME_RECIPROCAL_INTERVAL)).setPersisted(true)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED).build()
        // 提交 JobInfo 使得定时任务被启动.
        val result = jobScheduler.schedule(jobInfo)
        if (result < 0) {
            ServiceContainer.logger.log(
                LogLevel2.ERROR,
                "EventTrackTimerService",
                "current daily job schedule failed"
            )
        }
        val resultHour = jobScheduler.schedule(jobInfoHour)
        if (resultHour < 0) {
            ServiceContainer.logger.log(
                LogLevel2.ERROR,
                "EventTrackTimerService",
                "current hour job schedule failed"
            )
        }
        return true
    }

    override suspend fun shutdown() {
        logger.debug("Statistics Dispatcher release.")
    }

    /**
     * Supplies the Context for awaitReady through CommonUtils.lazyInit; throws DefinitionException
     * when the registry has no Context.
     */
    object EventTrackContextResolver : Function0<Any> {
        override fun invoke(): Any =
            ServiceContainer.registry.resolver.resolve(Context::class.java) ?: throw DefinitionException(
                "can not resolve class: ${Context::class.java.name}"
            )
    }
}
