package app.fusion

/**
 * Builds a [FusionSession].
 */
interface FusionSessionBuilder {
    /**
     * Returns the configured FusionSession instance.
     */
    fun build(): FusionSession
}
