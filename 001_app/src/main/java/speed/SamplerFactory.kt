/*
 * Builds a SpeedSampler that reaches its detector through this factory.
 */
package speed

internal class SamplerFactory(val detector: SpeedDetector) : () -> SpeedSampler {
    override fun invoke(): SpeedSampler {
        return SpeedSampler(this)
    }
}
