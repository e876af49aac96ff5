/*
 * Reacts to file-system events on the watched file by logging each one. On MODIFY only, it reads
 * the usb_data file in the app's external files directory and sends its trimmed text as a UsbData
 * event. Read failures are logged rather than thrown.
 */
package app.observer

import android.os.FileObserver
import app.codec.CommonUtils
import app.common.CommonHelper
import app.di3.ServiceContainer
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import log2.AppCoreLog
import logging2.LogLevel2
import sysevent.SysEvent
import sysevent.SysEventTopic

class UsbDataObserver(
    file: File,
    private val callback: (SysEvent) -> Unit
) : FileObserver(file) {
    override fun onEvent(event: Int, path: String?) {
        AppCoreLog.logInfo("usb data event, event is $event")
        // Other event codes are only logged. The path argument is ignored, and the file read is
        // always the fixed usb_data location.
        if (event == MODIFY) {
            // The USB data is written to a file in the app's external files directory
            val info = CommonUtils.lazyInit(UsbContextProvider.instance).value
                .getExternalFilesDir(null)?.let { "${it.absolutePath}${File.separator}usb_data" }
            if (info != null) {
                try {
                    FileInputStream(File(info)).use { ins ->
                        val line = ins.bufferedReader().use { reader -> CommonHelper.read(reader).trim() }
                        AppCoreLog.logInfo("usb data is {$line}")
                        callback(SysEvent(SysEventTopic.UsbData.instance, line))
                    }
                } catch (e: IOException) {
                    ServiceContainer.logger.log(LogLevel2.ERROR, "PTC.APPCORE.Failed to read USB event data file", e.message ?: "")
                }
            }
        }
    }
}
