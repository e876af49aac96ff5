/*
 * Factory that builds a LanProvider from the captured key and source; the invoke argument is
 * unused.
 */
package lan2

import app.contract.DeviceType2

class ServerCreatorLambda(private val key: String, private val source: DeviceType2) : (String) -> LanProvider {
    override fun invoke(it: String): LanProvider {
        return LanProvider(key, source)
    }
}
