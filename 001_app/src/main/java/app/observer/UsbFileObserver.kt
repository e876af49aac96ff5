/*
 * Watches a usb_data file in the app's external files directory by handing it and the callback to
 * a UsbDataObserver. Each time watching starts, it also writes the login state to a usb_check
 * file. Unlike the setting observers, it implements DeviceListener directly, and the watching flag
 * makes onAdded and onRemoved do their work only once per start and stop.
 */
package app.observer

import android.content.Context
import app.di3.ServiceContainer
import app.hex.FileUtils
import app.statussync.DeviceListener
import app.statussync.RegistryCallback
import di.definition.DefinitionException
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import log2.AppCoreLog
import peldato.config.SystemSettingsReader
import sysevent.SysEvent
import sysevent.SysEventTopic

/**
 * USB file system observer for USB data changes
 */
class UsbFileObserver(
    callback: RegistryCallback
) : DeviceListener {

    override val eventTypes: Set<SysEventTopic> = setOf(SysEventTopic.UsbData)
    private val watching = AtomicBoolean(false)
    private val callback: (SysEvent) -> Unit = callback
    /**
     * Kept after stopping; the next onAdded replaces it with a new observer.
     */
    private var fileObserver: UsbDataObserver? = null

    override fun onAdded(topic: SysEventTopic) {
        if (watching.compareAndSet(false, true)) {
            AppCoreLog.logDebugTagged("UsbEventReceiver", "start listen file change.")

            val context: Context by lazy {
                ServiceContainer.instance.graph.registry.resolve(Context::class.java) as Context?
                    ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
            }

            // Create observer for USB data file
            context.getExternalFilesDir(null)?.let { dir ->
                val usbDataPath = "${dir.absolutePath}${File.separator}usb_data"
                // Reached only when getExternalFilesDir(null) is non-null. When it is null, no
                // file is created and fileObserver keeps its previous value, which may be null.
                val usbFile = File(usbDataPath)

                if (!FileUtils.isFileExists(usbFile)) {
                    val created = usbFile.createNewFile()
                    AppCoreLog.logDebugTagged("UsbEventReceiver", "create usb file is {$created}")
                }

                fileObserver = UsbDataObserver(usbFile, callback)
            }

            // Write the current check state to the USB check file
            context.getExternalFilesDir(null)?.let { dir ->
                val usbCheckPath = "${dir.absolutePath}${File.separator}usb_check"
                val usbCheckFile = File(usbCheckPath)

                if (!FileUtils.isFileExists(usbCheckFile)) {
                    val created = usbCheckFile.createNewFile()
                    AppCoreLog.logDebugTagged("UsbEventReceiver", "create usb file is {$created}")
                }

                // FileOutputStream truncates the file, so it ends up holding exactly "true" or
                // "false". use closes the stream even if the write throws.
                FileOutputStream(usbCheckFile).use { outputStream ->
                    val syncReader: SystemSettingsReader by lazy {
                        ServiceContainer.instance.graph.registry.resolve(SystemSettingsReader::class.java) as SystemSettingsReader?
                            ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
                    }

                    // A null delegate counts as not logged in and writes "false".
                    val content = if (syncReader.delegate?.isLoggedIn() == true) "true" else "false"
                    outputStream.write(content.toByteArray())
                }
            }

            // Skipped when no observer was ever created, such as when the external files directory
            // was unavailable on every start.
            fileObserver?.startWatching()
        }
    }

    override fun onRemoved(topic: SysEventTopic) {
        if (watching.compareAndSet(true, false)) {
            fileObserver?.stopWatching()
        }
    }
}
