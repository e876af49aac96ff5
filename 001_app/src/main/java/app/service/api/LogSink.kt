/*
 * Receives a tagged AgingEntry to write; how it is written is up to the implementation.
 */
package app.service.api

import app.discovery.result.AgingEntry

interface LogSink {
    fun writeLog(tag: String, entry: AgingEntry)
}
