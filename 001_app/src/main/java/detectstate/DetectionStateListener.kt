package detectstate

/** Told by DetectCoreImpl each time the detection state actually changes. */
fun interface DetectionStateListener {
    fun onStateChanged()
}
