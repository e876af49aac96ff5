package advertise2

import java.net.NetworkInterface
import java.util.Collections

/**
 * The tunnel network interface that is up (name starting "tun", as the LAN watcher lists them),
 * or null when there is none. Fails when the interfaces can't be listed.
 */
internal fun findTunInterface(): Result<NetworkInterface?> = runCatching {
    Collections.list(NetworkInterface.getNetworkInterfaces() ?: return@runCatching null)
        .firstOrNull { it.name.startsWith("tun") && it.isUp }
}
