package com.heytap.httpdns.command

import android.net.Uri
import com.heytap.common.util.timeMillis
import com.heytap.httpdns.HttpDnsCore
import java.util.concurrent.ConcurrentHashMap

/**
 * The GSLB commands that the server sends in a response's TAP-GSLB header ("code,version[,args]"
 * separated by ";") and the versions of the applied ones that each request sends back.
 * Code 5 is global and checked against the global version, every other code against the host's.
 */
class GslbHandler(private val core: HttpDnsCore) {
    private val logger get() = core.deviceResource.logger
    private val prefs get() = core.deviceResource.spConfig
    private val runningHosts = ConcurrentHashMap<String, String>()

    private class Command(val cmd: Int, val version: Long, val args: List<String>)

    /** TAP-GSLB "hostVersion,globalVersion", plus LOCAL-DNS 1 while the host is forced to local DNS. */
    fun getVersionForHeader(host: String): Map<String, String> {
        val headers = mutableMapOf("TAP-GSLB" to "${hostVersion(host)},${prefs.getLong(KEY_GLOBAL_VERSION, 0)}")
        if (prefs.getBoolean(KEY_FORCE_LOCAL + host, false)) {
            headers["LOCAL-DNS"] = "1"
        }
        return headers
    }

    /** Applies the commands on the IO executor; one batch per host at a time. */
    fun handleCommandAsync(url: Uri, headerValue: String) {
        val host = url.host
        if (host.isNullOrEmpty() || headerValue.isEmpty() || runningHosts.containsKey(host)) {
            return
        }
        core.deviceResource.ioExecutor.execute {
            if (!runningHosts.putIfAbsent(host, headerValue).isNullOrEmpty()) {
                return@execute
            }
            try {
                handleCommands(host, headerValue)
            } finally {
                runningHosts.remove(host)
            }
        }
    }

    private fun handleCommands(host: String, headerValue: String) {
        var hostVersion = hostVersion(host)
        var globalVersion = prefs.getLong(KEY_GLOBAL_VERSION, 0)
        var hostCmdAllowed = !prefs.getBoolean(KEY_FORCE_LOCAL + host, false)
        val hostCmds = mutableListOf<Command>()
        val globalCmds = mutableListOf<Command>()
        headerValue.split(";").mapNotNull {
            val fields = it.split(",").dropLastWhile { f -> f.isEmpty() }
            val cmd = fields.getOrNull(0)?.toIntOrNull()
            val version = fields.getOrNull(1)?.toLongOrNull()
            if (cmd != null && version != null) Command(cmd, version, fields.drop(2)) else null
        }.sortedBy { it.version }.forEach { command ->
            // Only versions newer than the last applied one count.
            if (command.cmd == CMD_RESET_DN_LIST) {
                if (command.version <= globalVersion) return@forEach
                globalVersion = command.version
            } else {
                if (command.version <= hostVersion) return@forEach
                hostVersion = command.version
            }
            when (command.cmd) {
                CMD_RESET_DN_UNIT_SET -> if (hostCmdAllowed) hostCmds.add(command)
                CMD_FORCE_LOCAL_DNS -> {
                    hostCmds.clear()
                    hostCmds.add(command)
                    hostCmdAllowed = false
                }
                CMD_RESET_IP_LIST, CMD_DIRECT_DN_UNIT_SET -> if (hostCmdAllowed) {
                    hostCmds.removeAll { it.cmd == command.cmd }
                    hostCmds.add(command)
                }
                CMD_RESET_DN_LIST -> {
                    globalCmds.clear()
                    globalCmds.add(command)
                }
                CMD_RESUME_HTTP_DNS -> {
                    hostCmds.add(command)
                    hostCmdAllowed = true
                }
            }
        }
        globalCmds.forEach {
            logger.d(TAG, "execute global command ${it.cmd}, version ${it.version}")
            // The global version is kept only when the white list was fetched again.
            if (core.refreshWhiteList(true, true)) {
                prefs.edit().putLong(KEY_GLOBAL_VERSION, it.version).apply()
            }
        }
        hostCmds.forEach {
            if (!core.inWhiteList(host)) {
                logger.d(TAG, "ignore host cmd by not in the white list")
                return
            }
            logger.d(TAG, "execute host command ${it.cmd}, version ${it.version} for $host")
            val done = when (it.cmd) {
                CMD_RESET_DN_UNIT_SET -> core.refreshDnUnitSet(host, true)
                CMD_RESET_IP_LIST -> core.updateDnsList(host, true)
                CMD_DIRECT_DN_UNIT_SET -> it.args.size >= 3 && it.args[0].isNotEmpty() &&
                    core.saveDnUnitSet(host, it.args[0], timeMillis() + DIRECT_UNIT_SET_TTL, "1", true)
                CMD_FORCE_LOCAL_DNS, CMD_RESUME_HTTP_DNS -> {
                    prefs.edit().putBoolean(KEY_FORCE_LOCAL + host, it.cmd == CMD_FORCE_LOCAL_DNS).apply()
                    true
                }
                else -> false
            }
            // A command that failed keeps the old version, so the server may send it again.
            if (done) {
                prefs.edit().putLong(KEY_HOST_VERSION + host, it.version).apply()
            }
        }
    }

    private fun hostVersion(host: String): Long = prefs.getLong(KEY_HOST_VERSION + host, 0)

    companion object {
        private const val TAG = "GslbHandler"
        private const val KEY_GLOBAL_VERSION = "gslb_cmd_ver_global"
        private const val KEY_HOST_VERSION = "gslb_cmd_ver_host_"
        private const val KEY_FORCE_LOCAL = "gslb_force_local_dns_"
        private const val DIRECT_UNIT_SET_TTL = 60 * 60 * 1000L

        const val CMD_RESET_DN_UNIT_SET = 1
        const val CMD_FORCE_LOCAL_DNS = 2
        const val CMD_RESET_IP_LIST = 3
        const val CMD_DIRECT_DN_UNIT_SET = 4
        const val CMD_RESET_DN_LIST = 5
        const val CMD_RESUME_HTTP_DNS = 6
    }
}
