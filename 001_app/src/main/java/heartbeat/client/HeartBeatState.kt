package heartbeat.client

import com.oplus.peldato.connectivity.persistent.timer.HeartBeatTimer
import heartbeat.MSG_HEARTBEAT_RESPONSE
import heartbeat.handleScreenFrame
import heartbeat2.HeartBeatFrameUtil
import protocol.message.Frame

/**
 * The sending side's heartbeat state machine (HeartBeatClient restarts it in IDLE on every
 * timeout). The interval and retry alarms move it on (HeartBeatClient.onScreenStateChanged);
 * an answer to a beat only marks it received, whatever the state.
 */
enum class HeartBeatState {
    /** The start: goes straight on to beating. */
    IDLE {
        override fun enter(client: HeartBeatClient) {
            client.mHeartBeatClientFsm = HEARTBEAT
            HEARTBEAT.enter(client)
        }
    },

    /** Sends a beat and arms the interval alarm; each alarm beats again while the peer answers. */
    HEARTBEAT {
        override fun enter(client: HeartBeatClient) {
            client.resetHeartBeat()
        }
    },

    /**
     * The peer missed a beat: its answer is waited for over up to heartBeatRetryCount retry
     * alarms, then the timeout takes over. Entering runs the retry alarm's check once, with a
     * new timer and no retry counted yet, which arms the first retry alarm.
     */
    HEARTBEAT_RETRY {
        override fun enter(client: HeartBeatClient) {
            client.retryCount.set(0)
            client.heartBeatTimer = HeartBeatTimer()
            client.onScreenStateChanged(false)
        }
    };

    abstract fun enter(client: HeartBeatClient)

    fun handleResponse(client: HeartBeatClient, frame: Frame?) {
        val type = HeartBeatFrameUtil.parseHeartBeatMsgType(frame)
        if (type == MSG_HEARTBEAT_RESPONSE) {
            client.hasReceivedResponse = true
        } else {
            handleScreenFrame(client, type, frame)
        }
    }
}
