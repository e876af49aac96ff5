/*
 * Returns a copy of a cache list where the given cache takes the place of the entry with its
 * service id.
 */
package talmeto

import com.oplus.pantaconnect.fusionservice.FusionDiscoveryCache
import com.oplus.pantaconnect.fusionservice.FusionDiscoveryCacheListProto

class AddFusionCacheContinuation(
    private val cache: FusionDiscoveryCache
) {
    // Replaces any stored entry with the same service id by the given cache.
    operator fun invoke(
        proto: FusionDiscoveryCacheListProto
    ): FusionDiscoveryCacheListProto {

        val builder =
            proto.toBuilder()

        // Only the first matching entry is removed, and later duplicates stay.
        val existingIndex =
            builder.cachesList
                .indexOfFirst {
                    it.serviceId ==
                    cache.serviceId
                }

        if (existingIndex >= 0) {

            builder.removeCaches(
                existingIndex
            )
        }

        // Appended last, so a replaced entry does not keep its old position.
        builder.addCaches(
            cache
        )

        return builder.build()
    }
}
