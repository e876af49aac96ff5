/*
 * A discoverable device that holds a private myName and myPhoneNumber and a type label.
 */
package app.contract

data class DiscoverableFriendDevice(
    private val myName: String,
    private val myPhoneNumber: String,
    override val type: String? = DiscoverableFriendDevice::class.java.simpleName
) : DiscoverableDevice
