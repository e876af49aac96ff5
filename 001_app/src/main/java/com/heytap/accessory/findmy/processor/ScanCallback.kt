/*
 * Relays scan events for one client back to the caller through the processor's stored IPC
 * callback. Each handler checks that the processor's binder is alive, sends a JSON payload with
 * empty extras, and logs any Exception or Error from the remote call without rethrowing it. Both
 * handlers read the processor's lateinit binder and callback, so a start-scan call must have run
 * first. The client and serviceName properties satisfy FindmyScanCallback, and here they are used
 * only for logging.
 */
package com.heytap.accessory.findmy.processor

import android.os.Bundle
import app.scan.ScanResultListener
import com.google.gson.Gson
import findmy3.FindmyDiscoveredResult
import findmymodel.ClosedEvent
import findmymodel.FindmyClient
import findmymodel.FindmyScanCallback

class ScanCallback(
    override val client: FindmyClient, override val serviceName: String,
    val processor: FindmyCallMethodProcessor,
) : FindmyScanCallback, ScanResultListener {
    fun onClosed(reason: String) {
        processor.logger.info("onClosed In. client={${client.identity}")
        val closed = ClosedEvent(reason)
        // The binder can still die between this check and the call. The catch blocks cover that
        // case.
        if (processor.binder.isBinderAlive) {
            try {
                processor.ipcCallback.callback(
                    "onClosed",
                    Gson().toJson(closed),
                    Bundle.EMPTY
                )
            } catch (e: Exception) {
                processor.logger.error("onClosed error:${e.message}", null)
            } catch (e: Error) {
                processor.logger.error("onClosed error:${e.message}", null)
            }
        } else {
            processor.logger.info("onClosed binder alive=${processor.binder.isBinderAlive}")
        }
        processor.logger.info("onClosed Out.")
    }

    override fun onResultFound(result: FindmyDiscoveredResult) {
        processor.logger.info("onResultFound. client={${client.identity}")
        // The conversion runs before the liveness check, so it happens even when nothing can be
        // sent.
        val fr = result.toInternalFindmyResult()
        processor.logger.info("onResultFound, binder: ${processor.binder.hashCode()}, isAlive: ${processor.binder.isBinderAlive}, ipc:${processor.ipcCallback.hashCode()}")
        if (processor.binder.isBinderAlive) {
            try {
                processor.ipcCallback.callback(
                    "onResultFound",
                    Gson().toJson(fr),
                    Bundle.EMPTY
                )
            } catch (e: Exception) {
                processor.logger.error("onResultFound error:${e.message}", null)
            } catch (e: Error) {
                processor.logger.error("onResultFound error:${e.message}", null)
            }
        } else {
            processor.logger.info("onResultFound binder alive=${processor.binder.isBinderAlive}")
        }
        processor.logger.info("onResultFound Out.")
    }
}
