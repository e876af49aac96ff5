package callback

/**
 * Holds the listener that StatisticsTracker2.clearData tells once a store type's statistics have
 * been emptied; with none set, nobody is told.
 */
class ClearCallbackHolder(val callback: Callback?) {
    fun interface Callback {
        fun onStatisticsCleared()
    }
}
