/*
 * Factory that creates a LanSeeker from the stored key and source, ignoring its argument.
 */
package lan2

import app.contract.DeviceType2

class SeekerCreatorLambda(private val key: String, private val source: DeviceType2) : (String) -> LanSeeker {
    override fun invoke(it: String): LanSeeker {
        return LanSeeker(key, source)
    }
}
