/*
 * ServiceUser variant with no data, only a fixed type label.
 */
package app.contract

class PublicServiceUser: ServiceUser {

    override val type: String = "DiscoverablePublicServiceUser"
}
