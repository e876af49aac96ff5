/*
 * Forwards counter reads and resets to an optional provider, doing nothing without one.
 */
package nfc5

import app.device.DeviceInfoProvider

class RemoteResultWrapper(
    internal val delegate: DeviceInfoProvider?
) {

    /**
     * With no provider, fetchItem returns null.
     */
    constructor() : this(null)

    fun fetchItem(index: Int): Int? {
	return delegate?.getCounter(index)
    }

    fun releaseItem(index: Int) {
	delegate?.resetCounter(index)
    }

}
