/*
 * A ServiceUser whose only member is a fixed type label.
 */
package app.contract

class DiscoverableInternalServiceUser : ServiceUser {
    override val type: String = "DiscoverableInternalServiceUser"
}
