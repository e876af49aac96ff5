package app.discovery.core

/**
 * Where the scan filters read the ANCS state from: the state machine that registered itself as
 * [DiscoveryState.provider], or null before there is one.
 */
object AncsStatusHolder {
    val ancsProvider: UseCaseProvider?
        get() = DiscoveryState.provider
}
