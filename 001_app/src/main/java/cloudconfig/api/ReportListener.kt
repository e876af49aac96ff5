/*
 * Callbacks for a reporting flow: start and stop keyed by a string, coded results with flags,
 * batches and lists of records, ConfigData summaries, and exceptions.
 */
package cloudconfig.api

import app.condition.ConfigData
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

interface ReportListener {
    fun onStart(key: String)
    fun onCode(code: Int, flags: Int, message: String)
    fun onBatch(records: CopyOnWriteArrayList<*>)
    fun onResult(code: Int, flags: Int, message: String)
    fun onList(records: ArrayList<*>)
    fun onStop(key: String)
    fun onSummary(list: List<ConfigData>)
    fun onException(code: Int, message: String, flags: Int, e: RuntimeException)
    fun onDetail(code: Int, flags: Int, message: String, detail: String)
}
