package app.timesync

/**
 * The time-sync engine that the OWK plug-in's Builder makes. SocketTimeSync marks each phase of a
 * start, calibration and stop on it; finish reports whether the sync ended well.
 */
interface TimeSyncConfig {
    fun markBegin()

    fun markStart()

    fun markCalibrate()

    fun markEnd()

    fun markStop()

    fun finish(): Boolean
}
