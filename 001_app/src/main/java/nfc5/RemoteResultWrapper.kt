package nfc5

import app.device.DeviceInfoProvider

/**
 * With no delegate, fetchItem returns null and releaseItem does nothing.
 */
class RemoteResultWrapper(
    private val delegate: DeviceInfoProvider?
) {

    constructor() : this(null)

    fun fetchItem(index: Int): Int? {
	return delegate?.queryValue(index)
    }

    fun releaseItem(index: Int) {
	delegate?.release(index)
    }

}
