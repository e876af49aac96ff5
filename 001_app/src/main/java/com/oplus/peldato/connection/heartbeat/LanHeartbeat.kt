package com.oplus.peldato.connection.heartbeat

import app.logging2.ConnectionLog

private const val TAG = "LanHeartbeat"

@Suppress("PrivatizedTypealiasExpansion", "SENSELESS_COMPARISON")
class LanHeartbeat {

    /**
     * Logs the options of a heartbeat start request.
     *
     * @param options HeartbeatOptions - the options of the heartbeat.
     * @param callback HeartbeatCallback - the callback of the heartbeat status or exception.
     */
    fun startHeartbeat(options: HeartbeatOptions, callback: HeartbeatCallback) {
        // The options go through HeartbeatOptions.toString, so the server address is logged
        // masked.
        ConnectionLog.info(TAG, "startHeartbeat, options: $options")
    }

    /**
     * Logs a request to change the interval of the heartbeat.
     *
     * @param peerDeviceId String - the peer device.
     * @param intervalSecs Long
     * @param reason String - the reason for the interval.
     */
    fun setInterval(peerDeviceId: String, intervalSecs: Long, reason: String) {
        ConnectionLog.info(TAG, "setInterval, intervalSecs: $intervalSecs, reason: $reason")
    }

    /**
     * No-op.
     *
     * @param peerDeviceId String - the peer device.
     */
    fun stopHeartbeat(peerDeviceId: String) {
    }

    @Suppress("MissingJNIDefinition")
    companion object {

        /**
         * Initializes the native heartbeat.
         *
         * @param debugMode Boolean
         */
        @JvmStatic
        external fun init(debugMode: Boolean)

        /**
         * Runs the heartbeat.
         *
         * @param options HeartbeatOptions - the options of the heartbeat.
         * @param callback HeartbeatCallback - the callback of the heartbeat status or exception.
         */
        @JvmStatic
        external fun runHeartbeat(options: HeartbeatOptions, callback: HeartbeatCallback)

        /**
         * Sets the interval of the heartbeat.
         *
         * @param peerDeviceId String - the peer device.
         * @param intervalSecs Long
         */
        @JvmStatic
        external fun interval(peerDeviceId: String, intervalSecs: Long)

        /**
         * Releases the heartbeat with the peer device.
         *
         * @param peerDeviceId String - the peer device.
         */
        @JvmStatic
        external fun release(peerDeviceId: String)
    }
}
