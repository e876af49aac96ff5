/*
 * Drives the AON FaceGaze unit and records the latest gaze event in lastEvent. startGaze registers
 * the event callback and then starts the unit. stopGaze stops the unit before unregistering.
 * releaseGaze also removes the connection callback from the AONManager singleton. A nonzero result
 * code from start or stop is logged as a hex warning, not thrown.
 */
package com.oplus.pantaconnect.breenoservice

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.IBinder
import com.rensalia.aon.AON.AONEventCallback
import com.rensalia.aon.AON.FaceGaze
import com.rensalia.aon.common.ConnectionCallbackNew
import com.rensalia.aon.core.AONManager

class CyraraGazeImpl(@JvmField val context: Context) {

    val faceGaze
        get() = faceGazeLazy.value

    /**
     * Built from applicationContext on the first read of faceGaze, so even a stopGaze call made
     * before any startGaze creates the unit.
     */
    val faceGazeLazy: Lazy<FaceGaze> = lazy { FaceGaze(context.applicationContext) }
    @JvmField
    val connectionCallback: GazeConnectionCallback = GazeConnectionCallback()
    val eventCallback: GazeEventCallback = GazeEventCallback()
    // initial value before any gaze event arrives
    var lastEvent: Int = 65539

    inner class GazeEventCallback : AONEventCallback {

        /**
         * Overwrites lastEvent before logging, so it always holds the most recent value. Event
         * 65537 is named GAZE_YES, 65538 GAZE_NO, and anything else UNKNOWN.
         */
        override fun onAONEvent(eventType: Int, event: Int) {
            this@CyraraGazeImpl.lastEvent = event
            val eventName = when (event) {
                65537 -> "GAZE_YES"
                65538 -> "GAZE_NO"
                else -> "UNKNOWN"
            }
            CyraraLogger.logDebug(
                "OplusCyraraGazeImpl",
                "eventType:${Integer.toHexString(eventType)}, event: ${Integer.toHexString(event)} -> $eventName"
            )
        }

        /**
         * The Bundle form reads the int under the key "event". A null bundle or a missing key
         * gives 0, which is stored in lastEvent and logged as UNKNOWN.
         */
        override fun onAONEvent(eventType: Int, bundle: Bundle?) {
            onAONEvent(eventType, bundle?.getInt("event") ?: 0)
        }
    }

    class GazeConnectionCallback : ConnectionCallbackNew {

        override fun onServiceConnect(name: ComponentName?, binder: IBinder?) {
            CyraraLogger.logDebug("OplusCyraraGazeImpl", "Service Connected")
        }

        override fun onServiceDisconnect(name: ComponentName?) {
            CyraraLogger.logDebug("OplusCyraraGazeImpl", "Service Disconnected")
        }
    }

    /** The AON service connection that the gaze unit works through. */
    val aonUnit: AONManager
        get() = AONManager.getInstance()

    /** Starts watching whether the user looks at the screen; each event lands in lastEvent. */
    fun startGaze() {
        faceGaze.registerGaze(eventCallback)
        val result = faceGaze.start()
        if (result != 0) {
            CyraraLogger.logWarning("OplusCyraraGazeImpl", "start action failed:${Integer.toHexString(result)}")
        }
    }

    /** Stops the gaze and drops the service connection's callback, as the service ends. */
    fun releaseGaze() {
        stopGaze()
        aonUnit.removeConnectionCallbackNew(connectionCallback)
    }

    /**
     * Stops the unit first, then unregisters the callback; it unregisters even when stop returns a
     * nonzero code.
     */
    fun stopGaze() {
        val result = faceGaze.stop()
        faceGaze.unRegisterGaze()

        if (result != 0 ) {
            CyraraLogger.logWarning("OplusCyraraGazeImpl",
                "stop action failed:${Integer.toHexString(result)}")
        } else {
            CyraraLogger.logDebug("OplusCyraraGazeImpl", "stop action success")
        }
    }
}
