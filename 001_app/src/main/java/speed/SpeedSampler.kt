/*
 * Runnable that turns the byte counters into speeds. Each run drains both counters to zero,
 * divides by sampleDuration and scales the result. It stores the speeds on the detector, seeds the
 * smoothed speeds while they are still unset, and reports to any listener.
 */
package speed

internal class SpeedSampler(private val detector: SamplerFactory) : Runnable {

    override fun run() {
        val theDetector = detector.detector
        val uploadBytesPerNanos =
            (theDetector.txCounter.getAndSet(0L)).toDouble() / theDetector.sampleDuration
        // 0.9765625 == 1000 / 1024
        val uploadRate = uploadBytesPerNanos * 0.9765625
        val downloadBytesPerNanos =
            (theDetector.rxCounter.getAndSet(0L)).toDouble() / theDetector.sampleDuration
        val downloadRate = downloadBytesPerNanos * 0.9765625
        // Example: 2048 bytes with sampleDuration 1 gives a rate of 2000 and an uploadSpeed of
        // 2048000.
        theDetector.uploadSpeed = (uploadRate * 1024).toLong()
        theDetector.downloadSpeed = (1024 * downloadRate).toLong()
        // Smoothed values are set here only while zero or negative; once they are positive, this
        // method leaves them alone.
        if (theDetector.downloadSmoothedSpeed <= 0) {
            theDetector.downloadSmoothedSpeed = theDetector.downloadSpeed
        }
        if (theDetector.uploadSmoothedSpeed <= 0) {
            theDetector.uploadSmoothedSpeed = theDetector.uploadSpeed
        }
        theDetector.speedListener?.upSpeedCallback(uploadRate, theDetector.manager.downloadRate)
        theDetector.speedListener?.downSpeedCallback(downloadRate, theDetector.manager.uploadRate)
    }
}
