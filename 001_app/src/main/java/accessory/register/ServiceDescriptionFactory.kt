/*
 * Builds a FrameworkServiceDescription from a frame's device info and the given names, ids and
 * timestamp, with an empty channel list. The version and flag bits of the device info become a
 * version string and four booleans.
 */
package accessory.register

import app.framework.FrameworkServiceDescription
import app.peer.ChannelDescription
import slp.frame.SlpFrame

/**
 * Class to generate [FrameworkServiceDescription] objects.
 * Currently it hard-codes some values and misses some others.
 */
class ServiceDescriptionFactory {
    companion object {
        fun createServiceDescription(
            deviceInfo: SlpFrame.DeviceInfo,
            appName: String,
            serviceName: String,
            timestemp: Int,
            agentId: Int,
            deviceId: String,
            profileId: Int
        ): FrameworkServiceDescription {

            val profileVer = deviceInfo.version.toInt()
            val channels = ArrayList<ChannelDescription>()
            // The high byte and the low byte of the version give major.minor, so 0x0102 becomes
            // "1.2".
            val profileVerStr = "${(profileVer and 0xff00 shr 8).toString()}.${(profileVer and 0xff).toString()}"

            // The bits are read as follows. Bit 0 or bit 1 means authenticated, bit 2 login, bit 3
            // encrypted and bit 4 battery. For example, flags 0x0A sets bits 1 and 3, giving
            // authenticated and encrypted true and the others false.
            val authenticated =
                if (deviceInfo.flags.toInt() and (1 shl 0 or (1 shl 1)) == 0) false else true
            val encrypted = if (deviceInfo.flags.toInt() and (1 shl 3) == 0) false else true
            val login = if (deviceInfo.flags.toInt() and (1 shl 2) == 0) false else true
            val battery = if (deviceInfo.flags.toInt() and (1 shl 4) == 0) false else true

            return FrameworkServiceDescription(
                appName,
                serviceName,
                channels,
                timestemp,
                agentId = agentId, deviceId, profileVerStr,
                authenticated, encrypted, login, profileId = profileId, battery = battery
            )
        }
    }
}
