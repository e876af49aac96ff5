/*
 * Drives the client side of a heartbeat. resetHeartBeat sends a frame and arms an interval alarm.
 * Each alarm callback then either sends the next frame or enters a retry loop, depending on
 * whether a response arrived. Responses go to the current HeartBeatState, which onHeartBeatTimeout
 * sets to IDLE and the callbacks switch between HEARTBEAT and HEARTBEAT_RETRY. The response flag,
 * retry counter and timer are shared across these callbacks.
 */
package heartbeat.client

import app.accessory.AccessoryInfo
import android.app.KeyguardManager
import android.content.Context
import app.bluetooth.BluetoothSocketHelper
import com.oplus.peldato.connectivity.persistent.timer.HeartBeatTimer
import app.connection2.HeartBeat
import datatrans.logging.DatatransLog
import java.util.concurrent.atomic.AtomicInteger
import protocol.message.Frame
import protocol.message.MessageParseException
import protocol.message.PacketWriter

/**
 * 客户端心跳
 */
class HeartBeatClient(val accessory2: AccessoryInfo) : HeartBeat(accessory2) {

    /**
     * Current state. It is lateinit, so onHeartBeatResponse fails until onHeartBeatTimeout or an
     * alarm callback assigns it.
     */
    lateinit var mHeartBeatClientFsm: HeartBeatState
    var heartBeatTimer: HeartBeatTimer? = null

    /**
     * Cleared before each frame is sent; the next interval callback treats false as a missed
     * response.
     */
    @Volatile
    var hasReceivedResponse = false

    @Volatile
    var retryCount = AtomicInteger(0)

    override val accessory: AccessoryInfo
        get() = accessory2

    /**
     * true marks a normal interval tick and false a retry tick. Example with heartBeatRetryCount
     * 3: retry ticks without a response raise retryCount to 1, 2 and 3, each re-arming the shorter
     * retry alarm, and the fourth such tick calls scheduleHeartBeat.
     */
    override fun onScreenStateChanged(isHeartBeatInterval: Boolean) {
        if (isHeartBeatInterval) {
            DatatransLog.debugWithTag("HeartBeatClient", "HeartBeatIntervalCallback: mHasReceivedResponse = $hasReceivedResponse, accessoryId = ${accessory2.accessoryId}")
            if (hasReceivedResponse) {
                hasReceivedResponse = false
                timeoutTask?.apply {
                    daemonHandler.removeCallbacks(this)
                }
                timeoutTask = null

                // If writing the frame fails, the warning is logged and null is passed on to
                // sendHeartBeatMessage.
                val heartBeat = PacketWriter.ofLongs(1, accessory2.accessoryId, mSession.sessionId)
                var heartBeatFrame: Frame? = null
                try {
                    heartBeat.writeByte(2)
                    heartBeatFrame = heartBeat.buffer
                } catch (e: MessageParseException) {
                    DatatransLog.warnThrowable("HeartBeatFrameUtil", e)
                }
                sendHeartBeatMessage(heartBeatFrame)
                // Expects resetHeartBeat to have created the timer already.
                heartBeatTimer!!.startAlarm(accessory2.accessoryId, heartBeatParam.heartBeatInterval.toLong(), true)
            } else {
                DatatransLog.debugWithTag("HeartBeatClient", "stopHeartBeat")
                heartBeatTimer?.cancelAlarm()
                heartBeatTimer = null
                // No reply has arrived since the last frame, so the interval alarm is dropped and
                // the retry state takes over.
                mHeartBeatClientFsm = HeartBeatState.HEARTBEAT_RETRY
                mHeartBeatClientFsm.enter(this)
            }
        } else {
            DatatransLog.debugWithTag("HeartBeatClient", "RetryHeartBeatIntervalCallback: mHasReceivedResponse = $hasReceivedResponse , retryCount = ${retryCount.get()}")
            if (hasReceivedResponse) {
                // A reply during retries ends the loop and returns to the normal heartbeat.
                retryCount.set(0)
                mHeartBeatClientFsm = HeartBeatState.HEARTBEAT
                mHeartBeatClientFsm!!.enter(this)
            } else {
                if (retryCount.get() < heartBeatParam.heartBeatRetryCount) {
                    retryCount.incrementAndGet()
                    heartBeatTimer!!.startAlarm(accessory2.accessoryId, heartBeatParam.heartbeatRetryInterval.toLong(), false)
                } else {
                    scheduleHeartBeat(this)
                }
            }
        }
    }

    override fun onHeartBeatResponse(msg: Frame?) {
        mHeartBeatClientFsm!!.handleResponse(this, msg)
    }

    /**
     * Sends the same frame as the interval tick; the timer is created only once and reused across
     * restarts.
     */
    override fun resetHeartBeat() {
        DatatransLog.debugWithTag("HeartBeatClient", "startHeartBeat, interval = ${heartBeatParam.heartBeatInterval}, accessoryId = ${accessory2.accessoryId}")
        hasReceivedResponse = false
        timeoutTask?.apply {
            daemonHandler.removeCallbacks(this)
        }
        timeoutTask = null
        val heartBeat = PacketWriter.ofLongs(1, accessory2.accessoryId, mSession.sessionId)
        var heartBeatMSg: Frame? = null
        try {
            heartBeat.writeByte(2)
            heartBeatMSg = heartBeat.buffer
        } catch (e: MessageParseException) {
            DatatransLog.warnThrowable("HeartBeatFrameUtil", e)
        }
        sendHeartBeatMessage(heartBeatMSg)
        if (this.heartBeatTimer == null) {
            this.heartBeatTimer = HeartBeatTimer()
        }
        this@HeartBeatClient.heartBeatTimer?.startAlarm(accessory2.accessoryId, heartBeatParam.heartBeatInterval.toLong(), true)
    }

    override fun onSessionReady() {
        DatatransLog.debugWithTag("HeartBeatClient", "clear")
        mSession.close()
        // Cancels the alarm without nulling the timer, so a later resetHeartBeat re-arms the same
        // timer.
        this.heartBeatTimer?.cancelAlarm()
        retryCount.set(0)
    }

    override fun onHeartBeatTimeout() {
        DatatransLog.debugWithTag("HeartBeatClient", "init: ")
        start()
        val mHeartBeatParam = heartBeatParam
        // A missing context counts as unlocked, because null is not equal to true.
        val isLockedKeyguard: Boolean = BluetoothSocketHelper.getContext()?.let {
            (it.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked
        } == true
        mHeartBeatParam.setHeartBeatParam(isLockedKeyguard)
        mHeartBeatClientFsm = HeartBeatState.IDLE
        mHeartBeatClientFsm!!.enter(this)
    }
}
