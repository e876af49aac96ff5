/*
 * Uploads the login statistics collected in PgyLoginStats. startRecordPgyEvent waits ten seconds
 * on the shared scope and then calls flush. flush copies the fields into a string map and reports
 * it through the StatisticsTracker found in the registry. It then restores the fields to their
 * starting values, so the next upload counts from scratch.
 */
package quavafen

import app.di3.ServiceContainer
import app.logging2.ConnectionLog as LogUtils
import di.definition.DefinitionException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import statistics.StatisticsTracker

private const val TAG = "QuavaFenPgyLoginStatistics"

/**
 *
 * pgy登录打点
 * */

/**
 * 开始打点上传事件
 */
fun startRecordPgyEvent() {
    PgyLoginStats.scope.launch {
        LogUtils.w(TAG, "startRecordPgyEvent")
        // delay takes milliseconds, so changes made within ten seconds of the call are included in
        // the upload.
        delay(10000)
        flush()
    }
}

private suspend fun flush() {
    val map = HashMap<String, String>()
    map["on_login"] = PgyLoginStats.onLogin
    map["on_group_success"] = PgyLoginStats.onGroupSuccess.toString()
    map["on_group_disconnect"] = PgyLoginStats.onGroupDisconnect.toString()
    map["on_member_update"] = PgyLoginStats.onMemberUpdate.toString()
    map["tunnel_type"] = PgyLoginStats.tunnelType.toString()
    map["on_error"] = PgyLoginStats.onError

    LogUtils.i(TAG, "uploadQuavaFenPgyLoginEvent, map=$map")
    // If the registry has no StatisticsTracker, this throws DefinitionException before anything is
    // reported, and the fields are left unreset.
    val statisticsTracker: StatisticsTracker by lazy {
        ServiceContainer.context.registry.get(StatisticsTracker::class.java)
            ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
    }
    statisticsTracker.reportCommon(
        "cloud_connect_pgy_event", "20210006", map
    )
    // Restores the declared defaults, except tunnelType, which keeps its value into the next
    // upload.
    PgyLoginStats.onLogin = ""
    PgyLoginStats.onGroupSuccess = 0
    PgyLoginStats.onGroupDisconnect = -1
    PgyLoginStats.onMemberUpdate = 0
    PgyLoginStats.onError = ""
    LogUtils.w(TAG, "stopRecordPgyEvent")
}
