/*
 * Collects timing values and connection details for one network call, then reports them through a
 * tracking adapter. The timing values cover DNS, connect, TLS, header and body writes and reads,
 * and the request. Callers fill the public fields while the call runs and then call report. The
 * constructor chooses the adapter once, and report reuses it. When reporting is enabled, report
 * copies each value into the adapter's params map as a string, saves the switch state to shared
 * preferences and only then triggers tracking.
 */
package app.sellerix

import android.content.Context
import app.device4.TapConfig
import utils.CommonUtils
import app.format.CustomTrackAdapter
import app.format.NoopTrackAdapter
import app.format.StatisticTrackAdapter
import app.format.TrackAdapter
import app.format.V2TrackAdapter
import app.format.V3TrackAdapter
import app.log.Logger2
import app.network.Connection
import app.network.Request
import app.network.StreamInfo
import app.services2.ServiceLocator
import app.stat.MetricsConfig
import app.stat.StatConfig
import app.update.api.AppInfoProvider
import app.util.formatList

/**
 * SelleRixHelper is a helper class for reporting call track data.
 *
 * It works in the following steps:
 * step1: check if tracking is enabled
 * step2: put the collected params
 * step3: save the switch state
 * step4: report
 */
internal class CallRecorder(statHelper: MetricsConfig) {
    @JvmField
    var ipCount: Int = 0
    @JvmField
    var totalFailedIpCount: Int = 0
    @JvmField
    var totalConnCount: Int = 0

    @JvmField
    var connection: Connection? = null
    @JvmField
    var streamInfo: StreamInfo? = null
    @JvmField
    var request: Request? = null
    @JvmField
    var start: Long = 0
    @JvmField
    var dnsStart: Long = 0
    @JvmField
    var dnsTime: Long = 0
    @JvmField
    var connectStart: Long = 0
    @JvmField
    var connectTime: Long = 0
    @JvmField
    var tlsStart: Long = 0
    @JvmField
    var tlsEnd: Long = 0
    @JvmField
    var writeHeaderStart: Long = 0
    @JvmField
    var writeHeaderTime: Long = 0
    @JvmField
    var writeBodyStart: Long = 0
    @JvmField
    var writeBodyTime: Long = 0
    @JvmField
    var requestStart: Long = 0
    @JvmField
    var requestTime: Long = 0
    @JvmField
    var readHeaderStart: Long = 0
    @JvmField
    var readHeaderTime: Long = 0
    @JvmField
    var readBodyStart: Long = 0
    @JvmField
    var readBodyTime: Long = 0
    @JvmField
    var tlsTime: Long = 0
    @JvmField
    var tlsVersion: String? = null
    /**
     * Starts at -1 rather than null, so "tls_resume" is sent as "-1" unless it is changed. Setting
     * it to null leaves the key out.
     */
    private var tlsResume: Int? = -1

    private val config: StatConfig
    private val tapConfig: TapConfig?
    private val reporter: TrackAdapter
    private val logger: Logger2

    private val service: AppInfoProvider by lazy { ServiceLocator.getService(AppInfoProvider::class.java) }
    private val tag = "SelleRixHelper"

    /**
     * These per-attempt lists are sent through List.toString, so [12, 30] becomes "[12, 30]"
     * before formatList gets it. Each "_list" key is added only when formatList returns non-null.
     */
    private val writeHeaderTimes: MutableList<Long> = ArrayList()
    private val writeBodyTimes: MutableList<Long> = ArrayList()
    private val readHeaderTimes: MutableList<Long> = ArrayList()
    private val readBodyTimes: MutableList<Long> = ArrayList()
    private val requestTimes: MutableList<Long> = ArrayList()
    private val tlsTimes: MutableList<Long> = ArrayList()
    private val connectTimes: MutableList<Long> = ArrayList()

    // for tap
    private var totalRetry = -1

    private val connExtra: MutableList<Long> = ArrayList()
    private val extraTimes: MutableList<Long> = ArrayList()
    private var hostName: String = ""
    private var networkType: String = "unknown"

    // connect state
    private var state = 0x01
    /**
     * Sent as "dest_ip" even when empty. The same applies to protocol.
     */
    private var destIp = ""
    private var protocol: String = ""

    /**
     * The adapter is fixed here, and every report call uses this same instance and its params map.
     */
    init {
        val context: Context = statHelper.context
        logger = statHelper.logger
        config = statHelper.config
        tapConfig = statHelper.tapConfig

        // Step 1. init reporter.
        statHelper.cacheModule.let { cache ->
            if (cache != null) {
                // Adapter choice goes by priority. A present cache module wins even when the
                // CommonUtils checks would also pass.
                reporter = CustomTrackAdapter(context, cache, logger)
            } else if (CommonUtils.isTrackAvailable()) {
                reporter = V3TrackAdapter(logger)
            } else if (CommonUtils.isTrackInitialized()) {
                reporter = V2TrackAdapter(logger)
            } else if (CommonUtils.isStatisticSwitchOn(context)) {
                reporter = StatisticTrackAdapter(context, logger)
            } else {
                // When no check passes, a no-op adapter is used, so report still runs through all
                // its steps.
                reporter = NoopTrackAdapter()
            }
        }
    }

    /**
     * Does nothing when config.isEnabled is false. In that case no params are written and the
     * switch state is not saved.
     */
    fun report() {
        // Step 1. check if tracking is enabled.
        if (!config.isEnabled) { return }

        reporter.let { r ->
            // Step 2. put the collected params.
            val params = r.params

            // dns_time
            params["dns_time"] = dnsTime.toString()

            // connect_time + list
            params["connect_time"] = connectTime.toString()
            // For example, connectTimes [40, 55] is passed as "[40, 55]" and becomes
            // "connect_time_list" when formatList accepts it. The single "connect_time" value is
            // written whatever the list holds.
            formatList(connectTimes.toString())?.let { params["connect_time_list"] = it }

            //tls_time + list
            params["tls_time"] = tlsTime.toString()
            formatList(tlsTimes.toString())?.let { params["tls_time_list"] = it }

            //write_header_time + list
            params["write_header_time"] = writeHeaderTime.toString()
            formatList(writeHeaderTimes.toString())?.let { params["write_header_time_list"] = it }

            //write_body_time + list
            params["write_body_time"] = writeBodyTime.toString()
            formatList(writeBodyTimes.toString())?.let { params["write_body_time_list"] = it }

            //request_time + list
            params["request_time"] = requestTime.toString()
            formatList(requestTimes.toString())?.let { params["request_time_list"] = it }

            //read_header_time + list
            params["read_header_time"] = readHeaderTime.toString()
            formatList(readHeaderTimes.toString())?.let { params["read_header_time_list"] = it }

            //read_body_time + list
            params["read_body_time"] = readBodyTime.toString()
            formatList(readBodyTimes.toString())?.let { params["read_body_time_list"] = it }

            //dest_ip
            params["dest_ip"] = destIp

            //protocol
            params["protocol"] = protocol

            //conn_extra
            formatList(connExtra.toString())?.let { params["conn_extra"] = it }

            //is_race
            params["is_race"] = false.toString()

            //total_failed_ip_count
            params["total_failed_ip_count"] = totalFailedIpCount.toString()

            //total_conn_count
            params["total_conn_count"] = totalConnCount.toString()

            // tap info
            params["retry_count"] = totalRetry.toString()
            // A null connection gives the text "null" here, because toString on a nullable value
            // yields "null".
            params["is_reuse"] = connection?.reused.toString()
            tlsVersion?.let { params["tls_version"] = it }
            // The key provider is called on every report. The key is skipped when tapConfig, the
            // provider or its result is null.
            tapConfig?.glsbKeyProvider?.invoke()?.let { params["tap_glsb_key"] = it }
            // This check is true both for a connection that was not reused and for a missing
            // connection, so TLS resume is reported in both cases.
            if (connection?.reused != true) {
                tlsResume?.let { params["tls_resume"] = it.toString() }
            }

            // Step 3. store the switch state.
            config.sharedPreferences?.edit()?.putInt(config.switchKey, config.switchState)?.apply()
            // Tracking runs after the switch state has been written with apply(), which stores the
            // preference asynchronously.
            r.track() // report
        }
    }
}
