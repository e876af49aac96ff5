package com.oplus.peldato.datatrans.networkquality

import androidx.annotation.Keep

@Keep
data class NetworkMeasurementResult(
    /*
     * The signal strength (RSSI)
     */
    val rssi: Int,
    /*
     * The measured throughput
     */
    val throughput: Long?,
    /*
     * The measured round trip time
     */
    val roundTripTime: Float?,
    /*
     * The measured packet loss rate
     */
    val packetLossRate: Int?,
    /*
     * The resultCode of the measurement request
     */
    val resultCode: Int
) {
    companion object {

        /**
         * Values stored in resultCode. Only rssi and resultCode are non-null; the measurement
         * fields may be null.
         */
        const val NETWORK_MEASURE_RESULT_SUCCESS : Int = 1001
        const val NETWORK_MEASURE_RESULT_DUPLICATE : Int = 1002
        const val NETWORK_MEASURE_RESULT_BAD_INPUT : Int = 1003
        const val NETWORK_MEASURE_RESULT_DEVICE_DETACHED : Int = 1004
        const val NETWORK_MEASURE_RESULT_UPDATE_RSSI : Int = 1005
    }

    /**
     * Replaces the generated data-class toString. Absent measurements print as null.
     */
    override fun toString(): String {
        return "NetworkMeasurementResult(RSSI=" + this.rssi + ", Throughput=" + this.throughput + ",,RoundTripTime=" + this.roundTripTime + ",PacketLossRate=" + this.packetLossRate + ",ResultCode=" + this.resultCode + ")"
    }
}
