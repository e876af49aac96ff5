package app.timesync

/**
 * The time-sync engine that the OWK plug-in's Builder makes. SocketTimeSync marks each phase of a
 * start, calibration and stop on it; finish reports whether the sync ended well.
 */
interface TimeSyncConfig {
    /** Opens a sync with the peer at [endpoint]; each offset an exchange finds (ms the peer's clock is ahead) goes to [onOffset]. */
    fun markBegin(endpoint: TimeSyncEndpoint, onOffset: (Long) -> Unit)

    /** One exchange of timestamps with the peer: a calibration. */
    fun markStart()

    /** Starts the running sync: an exchange at once, then one at each period. */
    fun markCalibrate()

    fun markEnd()

    /** Stops the running sync. */
    fun markStop()

    fun finish(): Boolean
}
