/*
 * ServiceUser variant that carries bytes and a fixed type label.
 */
package app.contract

class PrivateServiceUser(val bytes: ByteArray): ServiceUser {

    override val type: String = "DiscoverablePrivateServiceUser"
}
