/*
 * Returns a copy of a cache list without the first entry for the given service id, or an unchanged
 * copy when none matches.
 */
package talmeto

import com.oplus.pantaconnect.fusionservice.FusionDiscoveryCacheListProto

class RemoveFusionCacheContinuation(
    private val serviceId: String
) {
    operator fun invoke(
        proto: FusionDiscoveryCacheListProto
    ): FusionDiscoveryCacheListProto {

        val builder =
            proto.toBuilder()

        val index =
            builder.cachesList
                .indexOfFirst {
                    it.serviceId ==
                    serviceId
                }

        // Later duplicates of the id survive.
        if (index >= 0) {

            builder.removeCaches(
                index
            )
        }

        return builder.build()
    }
}
