/*
 * Keeps one accessory's link alive with heartbeats whose timing follows the screen state. start()
 * opens the session that every frame is built for and sent on, so it must run before any method
 * below that touches mSession. All timing lives in one shared HeartBeatParam. Screen changes swap
 * it between the screen-on and screen-off sets, call resetHeartBeat and tell the peer, while
 * onScreenOnResponse adopts the peer's values. scheduleHeartBeat turns the values into a wait and
 * posts onHeartBeatTimeout on a handler shared by all instances.
 */
package app.connection2

import app.accessory.AccessoryInfo
import android.app.KeyguardManager
import android.content.Context
import app.bluetooth.BluetoothSocketHelper
import app.devicename.ConnectionManager
import app.devicename.SessionChannel
import datatrans.logging.DatatransLog
import protocol.message.Frame
import protocol.message.MessageParseException
import protocol.message.PacketWriter
import thread.ThreadManager
import transport2.TransportLimits as SendPriority
import transport2.TransportSender

abstract class HeartBeat(open val accessory: AccessoryInfo) {
    lateinit var mSession: SessionChannel

    data class HeartBeatParam(var heartBeatInterval: Int, var heartBeatRetryCount: Int,
                              var heartbeatRetryInterval: Int) {
        /**
         * Both secondary constructors end in the screen-on set of 60000 ms, 5 retries and 4000 ms,
         * the same as setHeartBeatParam(false).
         */
        constructor() : this(0)
        constructor(interval: Int) : this(60000, 5, 4000)

        // Screen off: longer interval with fewer retries; screen on: shorter interval with more retries
        fun setHeartBeatParam(isScreenOff: Boolean) {
            if (isScreenOff) {
                heartBeatInterval = 280000
                heartBeatRetryCount = 2
                heartbeatRetryInterval = 10000
            } else {
                heartBeatInterval = 60000
                heartBeatRetryCount = 5
                heartbeatRetryInterval = 4000
            }
        }
    }

    fun start() {
        // Configured with 5L, the same value PersistentConnectionManager registers its
        // TransportSender listener for.
        mSession = SessionChannel.create(accessory.accessoryId)
        mSession.configure(5L, false)
        TransportSender.getInstance().send(accessory.accessoryId, mSession.channelId, 4,
            SendPriority.PRIORITY_LOWEST, accessory.transportType, accessory.protocolDeviceId, accessory.address, accessory.displayName)
    }

    internal var timeoutTask : Runnable? = null
    abstract fun onSessionReady()
    abstract fun onHeartBeatResponse(frame: Frame?)
    abstract fun onHeartBeatTimeout()
    abstract fun resetHeartBeat()
    abstract fun onScreenStateChanged(isScreenOn : Boolean)
    protected var heartBeatParam = HeartBeatParam()

    fun scheduleHeartBeat(heartBeat: HeartBeat) {
            // Leaves room for every retry inside three quarters of the interval. Screen on gives
            // 60000 × 0.75 − 5 × 4000 = 25000 ms, and screen off gives 280000 × 0.75 − 2 × 10000 =
            // 190000 ms.
            val interval =
                    (heartBeatParam.heartBeatInterval * 0.75f - heartBeatParam.heartBeatRetryCount * heartBeatParam.heartbeatRetryInterval).toLong()
            DatatransLog.debug(TAG, "wait for $interval and if still no message, will call a heartbeat timeout...")
        // Stored so it can later be removed from daemonHandler; a task posted by an earlier call
        // is not removed here. The callback goes to the heartBeat argument, not necessarily this.
        timeoutTask = Runnable { heartBeat.onHeartBeatTimeout() }
            daemonHandler.postDelayed(timeoutTask!!, interval)
    }

    fun startScreenOffHeartBeat(isLocalDevice: Boolean) {
        DatatransLog.debug(TAG, "startHeartBeatScreenOff, accessoryId = ${accessory.accessoryId}, isLocalDevice = $isLocalDevice")
        // Acts only when the values are not already the 280000 ms set, so a repeated screen-off
        // event neither resets nor sends. Inside run, this is the HeartBeatParam, while
        // resetHeartBeat, accessory and mSession belong to the HeartBeat.
        heartBeatParam.takeIf { 280000 != it.heartBeatInterval }?.run {
            DatatransLog.debug(TAG, "HeartBeat mode: ScreenOn -> ScreenOff")
            setHeartBeatParam(true)
            resetHeartBeat()
            if (isLocalDevice) {
                var frame: Frame? = null
                // 13 equals the bytes written below: one type byte plus three 4-byte ints.
                val writer = PacketWriter.ofLongs(13, accessory.accessoryId, mSession.channelId)
                try {
                    writer.writeByte(4)
                    writer.writeInt(this.heartBeatInterval.toLong(), 4)
                    writer.writeInt(this.heartBeatRetryCount.toLong(), 4)
                    writer.writeInt(this.heartbeatRetryInterval.toLong(), 4)
                    frame = writer.buffer
                } catch (e: MessageParseException) {
                    DatatransLog.error("HeartBeatFrameUtil", e)
                }
                sendHeartBeatMessage(frame)
            }
        }
    }

    fun startScreenOnHeartBeat(isLocalDevice: Boolean) {
        DatatransLog.debug(TAG, "startHeartBeatScreenOn, accessoryId = ${accessory.accessoryId}, isLocalDevice = $isLocalDevice")
        var frame: Frame? = null
        // The local side sends a one-byte frame and leaves heartBeatParam unchanged.
        if (isLocalDevice) {
            val writer = PacketWriter.ofLongs(1, accessory.accessoryId, mSession.channelId)
            try {
                writer.writeByte(5)
                frame = writer.buffer
            } catch (e: MessageParseException) {
                DatatransLog.error("HeartBeatFrameUtil", e)
            }
            sendHeartBeatMessage(frame)
        } else {
            val context = BluetoothSocketHelper.getContext()
            var isScreenOff = false
            // With no context isScreenOff stays false, so the switch to screen-on values goes
            // ahead.
            context?.run {
                isScreenOff = (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked
            }
            DatatransLog.debug(TAG, "startHeartBeatScreenOn, isScreenOff = $isScreenOff")
            // A locked keyguard counts as screen off and stops the switch. There is no check for
            // values already set, so each unlocked call resets and sends again.
            heartBeatParam.takeIf { !isScreenOff }?.run {
                setHeartBeatParam(false)
                resetHeartBeat()
                val writer = PacketWriter.ofLongs(13, accessory.accessoryId, mSession.channelId)
                try {
                    writer.writeByte(6)
                    writer.writeInt(this.heartBeatInterval.toLong(), 4)
                    writer.writeInt(this.heartBeatRetryCount.toLong(), 4)
                    writer.writeInt(this.heartbeatRetryInterval.toLong(), 4)
                    frame = writer.buffer
                } catch (e: MessageParseException) {
                    DatatransLog.error("HeartBeatFrameUtil", e)
                }
                sendHeartBeatMessage(frame)
            }
        }
    }

    fun onScreenOnResponse(heartBeatParam : HeartBeatParam) {
        DatatransLog.debug(TAG, "startHeartBeatScreenOnResponse, heartBeatParam = $heartBeatParam, mHeartBeatParam = ${this.heartBeatParam} isEqual = ${this.heartBeatParam == heartBeatParam}")
        // Data-class equality compares all three values; when they match nothing is copied and no
        // reset happens. Inside run, heartBeatParam is the argument and this is the shared
        // instance, which is updated in place.
        this.heartBeatParam.takeIf { it != heartBeatParam }?.run {
            val interval = heartBeatParam.heartBeatInterval
            val count = heartBeatParam.heartBeatRetryCount
            val intervalRetry = heartBeatParam.heartbeatRetryInterval
            this.heartBeatInterval = interval
            this.heartBeatRetryCount = count
            this.heartbeatRetryInterval = intervalRetry
            resetHeartBeat()
        }
    }

    internal fun sendHeartBeatMessage(frame: Frame?) {
        DatatransLog.debug(TAG, "sendHeartBeatMessage accessoryId ${accessory.accessoryId}")
        ConnectionManager.getInstance().send(accessory.accessoryId, mSession, frame)
    }

    companion object {
        private const val TAG = "HeartBeat"
        internal val daemonHandler = ThreadManager.getInstance().getHandler("daemon")
    }
}
