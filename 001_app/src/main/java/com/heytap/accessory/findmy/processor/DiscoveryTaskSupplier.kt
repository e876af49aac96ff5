package com.heytap.accessory.findmy.processor

import com.heytap.accessory.findmy.result.SealedResult
import java.util.function.Supplier

/**
 * Stops the processor's BLE discovery off the caller's thread (the stop-scan method), giving the
 * outcome as a SealedResult in the DISCOVERY scope. [kind] 0 is the stop request.
 */
class DiscoveryTaskSupplier(
    private val processor: FindmyCallMethodProcessor,
    private val kind: Int,
) : Supplier<SealedResult> {
    override fun get(): SealedResult {
        val result = processor.bleDiscoveryAdapter.stopScan().mapToSealedResult(RequestScope.DISCOVERY)
        processor.logger.info("stopDiscovery Out")
        return result
    }
}
