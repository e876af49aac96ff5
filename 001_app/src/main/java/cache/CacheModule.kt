package cache

/**
 * The host's cache module of the network extension: it is told when a tracked request is recorded
 * and prepared when a call starts. The program registers none of its own; a host hands it in.
 */
interface CacheModule {
    fun onTrack()

    fun prepare()
}
