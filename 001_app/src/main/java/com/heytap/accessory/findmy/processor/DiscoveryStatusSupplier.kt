package com.heytap.accessory.findmy.processor

import com.heytap.accessory.findmy.result.SealedResult
import java.util.function.Supplier

/**
 * Runs when a client process dies: the BLE discovery it may have left running is stopped, and the
 * outcome is given as a SealedResult in the DISCOVERY scope.
 */
class DiscoveryStatusSupplier(private val processor: FindmyCallMethodProcessor) : Supplier<SealedResult> {
    override fun get(): SealedResult =
        processor.bleDiscoveryAdapter.stopScan().mapToSealedResult(RequestScope.DISCOVERY)
}
