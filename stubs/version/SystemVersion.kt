// Stand-in for the OEM OS version SDK (version.SystemVersion): no OEM OS level is known on this
// system, so the level is 0, "unknown".
package version

object SystemVersion {
    @JvmStatic
    fun getOsLevel(): Int = 0
}
