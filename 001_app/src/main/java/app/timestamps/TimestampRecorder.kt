/*
 * Records connection phase times into a private ConnectionTimestamp using the wall-clock time of
 * each call. A repeated mark overwrites the earlier value. No method sets pairStartTime, so it
 * stays 0.
 */
package app.timestamps

internal class TimestampRecorder: TimestampMarker {

    /**
     * This object is never exposed by the class, so values are written only through the mark
     * methods.
     */
    private val timestamps = ConnectionTimestamp()

    override fun markConnectionStart() {
        timestamps.connectionStartTime = System.currentTimeMillis()
    }


    override fun markInitConnectionStart() {
        timestamps.initConnectionStartConnectTime = System.currentTimeMillis()
    }

    override fun markInitConnectionEnd() {
        timestamps.initConnectionEndTime = System.currentTimeMillis()
    }

    override fun markPairFinish() {
        timestamps.pairFinishTime = System.currentTimeMillis()
    }

    override fun markConnectionFinish() {
        timestamps.connectionFinishTime = System.currentTimeMillis()
    }
}
