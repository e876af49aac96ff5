package callbacks3

import android.os.Bundle
import datatrans.transport.StreamTransInfoEntity

/**
 * <pre>
 * Listener for bundle data event from accessory
 * </pre>
 */
interface BundleEventListener {
    /**
     * @param streamTransInfoEntity
     * Stream transport info entity
     * @param bundle
     * Bundle object received
     */
    fun onBundleEvent(
        streamTransInfoEntity: StreamTransInfoEntity,
        bundle: Bundle
    )
}
