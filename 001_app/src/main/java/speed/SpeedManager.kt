/*
 * Shared throttle settings and nanoTime deadlines; the throttled sink and source read them and
 * lock on this object when they move a deadline.
 */
package speed

class SpeedManager {

    @Volatile
    var downloadAvailableTime = 0L

    @Volatile
    var uploadAvailableTime = 0L

    @Volatile
    var downloadRate = 0.0

    @Volatile
    var uploadRate = 0.0

    @Volatile
    var downloadLimit = 0L

    @Volatile
    var uploadLimit = 0L

    @Volatile
    var minDownloadRate = 0L

    @Volatile
    var minUploadRate = 0L


}
