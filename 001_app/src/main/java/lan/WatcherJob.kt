/*
 * Logs interface and server status every 30 seconds while the AndroidMultiLanServer's watcherJob
 * is set. Each pass lists system interfaces whose names start with wlan, ap or tun, each server's
 * describe text, the client address, the monitor's listen state and a masked IPv4.
 */
package lan

import app.log5.DiscLog
import encoding.ParsingUtils
import kotlinx.coroutines.delay
import java.net.NetworkInterface
import java.util.Collections

/**
 * 每隔30秒输出一次网口、各服务器与 tcpServer 的状态，watcherJob 被清空后退出
 */
internal suspend fun AndroidMultiLanServer.WatcherJob() {
    while (true) {
        // delay is cancellable, so cancelling the coroutine also ends the loop here.
        delay(30 * 1000)

        val all = Collections.list(NetworkInterface.getNetworkInterfaces())
        val iterator = all.iterator()
        val nifs = mutableListOf<NetworkInterface>()
        while (iterator.hasNext()) {
            val element = iterator.next()
            if (element.name.startsWith("wlan")
                || element.name.startsWith("ap")
                || element.name.startsWith("tun")
            ) {
                nifs.add(element)
            }
        }

        @Suppress("UNCHECKED_CAST")
        val sysNif = nifs
            .joinToString(prefix = "[", postfix = "]", transform = DisplayNameMapper.instance)
        val userNif = apServer.get()?.describe() ?: ""
        val literalNif = wlanServer.get()?.describe() ?: ""
        val literalTunnelNif = tunnelServer.get()?.describe()
        // The order is wlan, ap, tunnel. A missing tunnel server prints null, while a missing wlan
        // or ap server prints an empty string.
        val fakeUserNif = "[$literalNif, $userNif, $literalTunnelNif]"
        val clientNif = discoveryCallback?.getAddress()

        // A failed getIpv4() gives null, so the line logs ipv4=null and the loop keeps running.
        val ip4 = getIpv4().getOrNull()
        val msg = "Watcher sysNif=$sysNif, userNif=${fakeUserNif}, clientNif=$clientNif, tcpServer state=${
            monitor?.let { if (it.opening.get()) "LISTEN" else "CLOSED" }
        }, ipv4=${
            ip4?.let { ip ->
                ParsingUtils.maskLeadingHalf(ip)
            }
        }"
        DiscLog.logWarningWithTag(
            tag = "AndroidMultiLanServer",
            msg = msg
        )

        // Checked after logging, so clearing watcherJob ends the loop only after the next
        // 30-second wait and one more log line.
        if (watcherJob.get() == null) {
            DiscLog.logWarningWithTag(
                tag = "AndroidMultiLanServer",
                msg = "Watcher Out."
            )
            break
        }
    }
}
