package settings

/**
 * The store built by SettingsBuilder. setFlag and setInt report a Boolean result, while setEnabled
 * returns nothing. getBytesFor takes an Int method argument.
 */
interface SettingsStore {
    fun isEnabled(): Boolean
    fun isAvailable(): Boolean
    fun getValue(): java.io.Serializable
    fun getState(): java.io.Serializable
    fun getBytes(): kotlin.ByteArray
    fun isSupported(): Boolean
    fun getBytesFor(method: Int): kotlin.ByteArray
    fun isReady(): Boolean
    fun isActive(): Boolean
    fun getIntValue(): Int
    fun isValid(): Boolean
    fun isAllowed(): Boolean
    fun getSnapshot(): java.io.Serializable
    fun getProfile(): java.io.Serializable
    fun getConfig(): java.io.Serializable
    fun setEnabled(value: Boolean)
    fun isVisible(): Boolean
    fun getInfo(): java.io.Serializable
    fun containsKey(key: String): Boolean
    fun getStatus(): java.io.Serializable
    fun isPresent(): Boolean
    fun getDetails(): java.io.Serializable
    fun setFlag(flag: Boolean): Boolean
    fun setInt(value: Int): Boolean
}
