/*
 * Supervises heartbeats for one accessory on top of HeartBeat. resetHeartBeat arms an alarm keyed
 * by the accessory id that spans the interval plus all retries. onHeartBeatTimeout restarts,
 * re-derives the parameters from whether the keyguard is locked, and resets the state machine to
 * IDLE. Response frames are then forwarded to that state machine. onSessionReady closes the
 * session and cancels the alarm.
 */
package heartbeat

import app.accessory.AccessoryInfo
import android.app.KeyguardManager
import android.content.Context
import app.bluetooth.BluetoothSocketHelper
import app.connection2.HeartBeat
import com.oplus.peldato.connectivity.persistent.timer.HeartBeatTimer
import datatrans.logging.DatatransLog
import protocol.message.Frame

class HeartBeatHandler(override val accessory: AccessoryInfo) : HeartBeat(accessory) {
    private var timer: HeartBeatTimer? = null
    /**
     * Assigned only in onHeartBeatTimeout. If onHeartBeatResponse runs before that, reading this
     * lateinit property throws.
     */
    private lateinit var mHeartBeatServerFsm: HeartBeatState

    override fun resetHeartBeat() {
        val duration = heartBeatParam.run {
            // For example, an interval of 10, a retry count of 3 and a retry interval of 5 give a
            // duration of 25.
            heartBeatInterval + heartBeatRetryCount * heartbeatRetryInterval
        }
        DatatransLog.debugWithTag(
            TAG, "startHeartBeatTimeout: heartBeatTimeoutDuration = $duration accessoryId = ${accessory.accessoryId}"
        )
        // Creates the timer on first use and reuses it afterwards, so onSessionReady can cancel
        // the same instance.
        timer = (timer ?: HeartBeatTimer()).apply {
            startAlarm(
                accessory.accessoryId, duration.toLong(), false
            )
        }
    }

    override fun onHeartBeatTimeout() {
        DatatransLog.debugWithTag(TAG, "init: ")
        start()
        // If no context is available, the call treats the keyguard as unlocked and passes false.
        heartBeatParam.setHeartBeatParam(
            BluetoothSocketHelper.getContext()?.let {
                (it.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager)
            }?.isKeyguardLocked ?: false)

        mHeartBeatServerFsm = HeartBeatState.IDLE
        mHeartBeatServerFsm.enter(this)
    }

    override fun onScreenStateChanged(isLocked: Boolean) {
        DatatransLog.debugWithTag(TAG, "wait for heartbeat timeout:  accessory = ${accessory.accessoryId}")
        // isLocked is ignored here, so the same action runs for both lock and unlock.
        scheduleHeartBeat(this)
    }

    override fun onHeartBeatResponse(frame: Frame?) {
        mHeartBeatServerFsm.handleFrame(this, frame)
    }

    override fun onSessionReady() {
        DatatransLog.debugWithTag(TAG, "clear: ")
        mSession.close()
        timer?.cancelAlarm()
    }

    private companion object {
        const val TAG = "HeartBeat"
    }
}
