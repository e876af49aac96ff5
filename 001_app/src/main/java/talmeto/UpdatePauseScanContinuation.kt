/*
 * Returns a copy of a cache list whose first entry with the given service id gets the pause-scan
 * flag, and with no match nothing changes.
 */
package talmeto

import com.oplus.pantaconnect.fusionservice.FusionDiscoveryCacheListProto

class UpdatePauseScanContinuation(
    private val pauseScan: Boolean,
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

        if (index >= 0) {

            // The entry is rebuilt and written back at the same index, so list order is kept.
            builder.setCaches(
                index,
                builder.getCaches(
                    index
                )
                    .toBuilder()
                    .setPauseScan(
                        pauseScan
                    )
                    .build()
            )
        }

        return builder.build()
    }
}
