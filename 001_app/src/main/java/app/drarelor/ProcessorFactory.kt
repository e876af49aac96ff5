/*
 * Supplies a new DrareLorUpdateProcessor on every invoke, as a Function0.
 */
package app.drarelor

internal object ProcessorFactory : Function0<DrareLorUpdateProcessor> {
    override fun invoke(): DrareLorUpdateProcessor {
        return DrareLorUpdateProcessor()
    }
}
