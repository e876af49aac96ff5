package app.ophone.pairing

import app.builder.BuiltValue

class DeviceIdProvider : BuiltValue {
    /**
     * Returns the cached main device id, or null when none is stored.
     */
    override fun getValue() = OPhoneCacheHolder.cache.getMainDevice()
}
