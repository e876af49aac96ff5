package app.ophone.pairing

import app.builder.BuiltValue

class DeviceIdProvider : BuiltValue {
    /**
     * Returns the cached main device id, or "" when none is stored.
     */
    override val value: String get() = OPhoneCacheHolder.getCache().getMainDevice().orEmpty()
}
