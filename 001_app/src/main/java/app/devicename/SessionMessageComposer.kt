package app.devicename

/**
 * The one composer of default-session messages; DeviceNameInjector builds the device name
 * request itself and only makes sure the composer stands.
 */
class SessionMessageComposer private constructor() {
    companion object {
        private val INSTANCE = SessionMessageComposer()

        @JvmStatic
        fun getInstance(): SessionMessageComposer = INSTANCE
    }
}
