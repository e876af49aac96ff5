package callbacks

/**
 * Builds the DrareLorSource; the container loads its implementation by class name.
 */
interface DrareLorSourceBuilder {
    fun build(): DrareLorSource
}
