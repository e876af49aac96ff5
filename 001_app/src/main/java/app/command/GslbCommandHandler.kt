/*
 * Parses a GSLB command header pushed for a host and applies the resulting DNS commands on a
 * background executor. Each semicolon-separated entry becomes a CommandInfo, and the entries are
 * sorted by version. Only entries newer than the versions persisted in SharedPreferences survive:
 * code 5 is checked against a global version and every other code against a per-host version.
 * Survivors are folded into a global list and a host list, where force-local-DNS and resume decide
 * whether later host commands are kept. Each list is then executed, and an applied command records
 * its version so it is not replayed, while a per-host in-flight map keeps two tasks from working
 * on one host at once.
 */
package app.command

import android.content.SharedPreferences
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import app.httpdns.HttpDnsCore
import app.httpdns.HttpDnsEnabledCheck
import garlero.NoopAction
import util.ClockHolder
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

class GslbCommandHandler(private val core: HttpDnsCore) {

    private val logger = core.components.logger
    private val executor = core.components.executor
    /**
     * Maps a host being processed to its header value; while the entry exists, further headers for
     * that host are dropped until the executor task removes it.
     */
    private val runningHosts = ConcurrentHashMap<String, String>()
    private val prefs = core.components.prefs
    /**
     * Serializes the global version write in the code-5 branch.
     */
    private val lock = Any()

    fun handleGslbCommand(host: String?, headerValue: String) {
        if (host.isNullOrEmpty()) {
            return
        }
        // Bare hosts get an https scheme so URL can parse them, and only the host part is used
        // afterwards; URL throws MalformedURLException if the string still cannot be parsed.
        val hostUrl = if (host.startsWith("https://") || host.startsWith("http://")) {
            URL(host)
        } else {
            URL("https://$host")
        }
        val requestHost = hostUrl.host ?: ""

        val commands = headerValue.split(";")
        if(commands.isEmpty() || requestHost.isEmpty()) {
            logger.d(TAG, "gslb headerValue or host is null or empty ")
            return
        }
        // Quick rejection on the caller's thread; the putIfAbsent inside the task is what actually
        // claims the host.
        if(runningHosts.containsKey(requestHost)) {
            logger.d(TAG, "$requestHost gslb cmd:${runningHosts[requestHost]} is running")
            return
        }
        executor.execute {
            // putIfAbsent returns the previous value, so a non-empty result means another task
            // claimed the host first.
            val result  = runningHosts.putIfAbsent(requestHost, headerValue)
            if(result !== null && result .isNotEmpty()){
                return@execute
            }
            val forceLocalDnsStatus = prefs.getBoolean("gslb_force_local_dns_" + requestHost, false)
            logger.d(TAG, "origin commands is $commands")
            logger.d(TAG, "forceLocalDns status: $forceLocalDnsStatus, hostVersion:${this.getHostVersion(requestHost)}, global version:${prefs.getLong("gslb_cmd_ver_global", 0)}")

            var maxHostVersion = this.getHostVersion(requestHost)
            var maxGlobalVersion = prefs.getLong("gslb_cmd_ver_global", 0)
            // A stored force-local-DNS flag starts the host in blocked mode, so codes 1, 3 and 4
            // are dropped unless a resume entry precedes them in version order.
            var isHostCmdAllowed = !forceLocalDnsStatus
            val currentHostCmds = mutableListOf<CommandInfo>()

            val currentGlobalCmds = mutableListOf<CommandInfo>()
            commands.map {
                // Entry format is code,version[,args...] with trailing empty fields removed; e.g.
                // "3,20,a,b" becomes args [a, b], cmd 3, version 20, and entries with a
                // non-numeric code or version are discarded.
                val reqArr = it.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                val cmd = reqArr.getOrNull(0)?.toIntOrNull()
                val timestamp = reqArr.getOrNull(1)?.toLongOrNull()
                if(reqArr.size >= 2 && cmd != null && timestamp != null){
                    CommandInfo(reqArr.drop(2), cmd, timestamp)
                } else {
                    null
                }
            }.filterNotNull().sortedWith(CommandTimeComparator<CommandInfo>()).map {
                val currentCmd = it.cmd
                val currentVersion = it.version

                when(currentCmd){
                    // Code 5 is versioned globally; every other code, known or not, against the
                    // host version.
                    5 -> {
                        if(currentVersion > maxGlobalVersion) {
                            maxGlobalVersion = currentVersion
                            true
                        } else {
                            false
                        }
                    }
                    else -> {
                        if(currentVersion > maxHostVersion) {
                            maxHostVersion = currentVersion
                            true
                        } else {
                            false
                        }
                    }
                } to it
            }.forEach {
                val (valid, command) = it
                if (valid.not()) {
                    return@forEach
                }
                val commandCode = command.cmd
                val commandVersion = command.version
                val commandArgs = command.args
                when (commandCode) {
                    CMD_RESET_DN_UNIT_SET -> {
                        if(isHostCmdAllowed){
                            currentHostCmds.add(CommandInfo(commandArgs, commandCode, commandVersion))
                        }
                    }
                    CMD_FORCE_LOCAL_DNS -> {
                        // Forcing local DNS discards host commands already collected from this
                        // header and blocks the ones after it.
                        currentHostCmds.clear()
                        currentHostCmds.add(CommandInfo(commandArgs, commandCode, commandVersion))
                        isHostCmdAllowed = false
                    }
                    // Since entries arrive in ascending order, removeAll leaves only the newest
                    // code 3 (likewise for codes 4 and 5 below), whereas code 1 entries
                    // accumulate.
                    CMD_RESET_IP_LIST -> {
                        if(isHostCmdAllowed) {
                            (currentHostCmds.removeAll{ it.cmd == commandCode && it.version <= commandVersion })
                            currentHostCmds.add(CommandInfo(commandArgs, commandCode, commandVersion))
                        }
                    }
                    CMD_DIRECT_DN_UNIT_SET -> {
                        if(isHostCmdAllowed) {
                            (currentHostCmds.removeAll{ it.cmd == commandCode && it.version <= commandVersion })
                            currentHostCmds.add(CommandInfo(commandArgs, commandCode, commandVersion))
                        }
                    }
                    CMD_RESET_DN_LIST -> {
                        currentGlobalCmds.removeAll{ it.cmd == commandCode  && it.version <= commandVersion  }
                        currentGlobalCmds.add(CommandInfo(commandArgs, commandCode, commandVersion))
                    }
                    CMD_RESUME_HTTP_DNS -> {
                        // Resume is kept even while blocked and re-enables the host commands that
                        // follow it.
                        currentHostCmds.add(CommandInfo(commandArgs, commandCode, commandVersion))
                        isHostCmdAllowed = true
                    }
                }
            }
            val availableGlobalCommands = currentGlobalCmds.toList()

            logger.d(TAG, "available global commands is $availableGlobalCommands")

            availableGlobalCommands.map { commandInfo ->
                val cmdCode = commandInfo.cmd
                val cmdVersion = commandInfo.version
                when(cmdCode) {
                    CMD_RESET_DN_LIST -> {
                        logger.d(TAG, "execute Global Command:${cmdCode.format()} info:${commandInfo}")
                        // For code 5 only the global version is stored, and only when
                        // HttpDnsEnabledCheck passes; nothing else is done for it here.
                        synchronized(lock) {
                            if (HttpDnsEnabledCheck(core)()) {
                                prefs.edit().putLong("gslb_cmd_ver_global", cmdVersion).apply()
                            }
                        }
                    }
                    else -> {
                        logger.d(TAG, "execute Global Command:${cmdCode.format()} info:${commandInfo}")
                    }
                }
            }

            val availableHostCommands = currentHostCmds.toList()

            logger.d(TAG, "available host commands is $availableHostCommands")
            availableHostCommands.map { commandInfo ->
                if (!core.whiteList.contains(requestHost)) {
                    logger.d(TAG, "ignore host cmd by not in the white list")
                    return@map
                }
                val cmdCode = commandInfo.cmd
                val cmdVersion = commandInfo.version
                logger.d(TAG, "will execute host cmd:${cmdCode.format()} info:${commandInfo}")
                when(cmdCode){
                    CMD_RESET_DN_UNIT_SET -> {
                        // The version is recorded only when refreshHost returns true, so a failed
                        // refresh or a null dnSetManager leaves the command eligible for a later
                        // header.
                        if(core.dnSetManager?.refreshHost(requestHost, false, true, true, NoopAction) == true) {
                            setHostVersion(prefs, requestHost, cmdVersion)
                        }
                    }
                    CMD_FORCE_LOCAL_DNS -> {
                        // apply() writes asynchronously; the flag is read back at the start of the
                        // next task for this host.
                        prefs.edit().putBoolean("gslb_force_local_dns_" + requestHost, true).apply()
                        setHostVersion(prefs, requestHost, cmdVersion)
                    }
                    CMD_RESET_IP_LIST -> {
                        if(core.dnSetManager?.refreshHost(requestHost, false, true, false, NoopAction) == true) {
                            setHostVersion(prefs, requestHost, cmdVersion)
                        }
                    }
                    CMD_DIRECT_DN_UNIT_SET -> {
                        val args = commandInfo.args
                        // At least three args are required, but only the first is used, as the
                        // unit set.
                        if((args?.size ?: 0) >= 3) {
                            val dnUnitSet = args!![0] ?: ""
                            // One hour ahead (3,600,000 ms); this value and type appear only in
                            // the log line below.
                            val expiredTime = ClockHolder.currentMillis() + 1 * 60 * 60 * 1000
                            val type = 1.toString()
                            core.dnSetManager?.let { dnSetManager ->
                                val dnSetResolver = dnSetManager.dnSetResolver
                                // store the pushed unit set directly, then refresh the host with it
                                if (requestHost.isNotEmpty() && dnUnitSet.isNotEmpty()) {
                                    dnSetResolver.logger.i("DnUnitLogic", "directSave. host:$requestHost, dnUnitSet:$dnUnitSet, expiredTime:$expiredTime,type:$type , sync:true")
                                    // The same entity, carrying aug and adg from the resolver,
                                    // goes both to the DAO under the host's unit key and to
                                    // domainUnitCache.
                                    val entity = DomainUnitEntity(dnUnitSet, 0L, requestHost)
                                    val unitKey = dnSetResolver.dnUnitKey(requestHost)
                                    entity.aug = dnSetResolver.deviceInfo.aug()
                                    entity.adg = dnSetResolver.env.config.adg()
                                    dnSetResolver.database.domainUnitDao().insert(unitKey, listOf(entity))
                                    dnSetResolver.domainUnitCache.put(entity)
                                    if(dnSetManager.refreshHost(requestHost, false, true, false, NoopAction)){
                                        setHostVersion(prefs, requestHost, cmdVersion)
                                    }
                                }
                            }
                        }

                    }
                    CMD_RESUME_HTTP_DNS -> {
                        // Clearing the flag lets host commands from the next header through.
                        prefs.edit().putBoolean("gslb_force_local_dns_" + requestHost, false).apply()
                        setHostVersion(prefs, requestHost, cmdVersion)
                    }
                    else -> {

                    }
                }

            }
            // Frees the host for later headers once every collected command has been handled.
            runningHosts.remove(requestHost)
        }
    }

    /**
     * An unset key yields 0, so any positive version counts as newer for a host never seen.
     */
    fun getHostVersion(host: String) : Long  {
        val versionKey = "gslb_cmd_ver_host_$host"
        return prefs.getLong(versionKey, 0)
    }

    /**
     * Stores under the same key getHostVersion reads, using the prefs passed in; apply() commits
     * asynchronously.
     */
    fun setHostVersion(prefs: SharedPreferences, host: String, version: Long)  {
        val versionKey = "gslb_cmd_ver_host_$host"
        prefs.edit().putLong(versionKey, version).apply()
    }

    /**
     * Log labels for the known codes; any other code prints as its number.
     */
    private fun Int.format(): String = when (this) {
        CMD_RESET_DN_UNIT_SET -> "CMD_RESET_DN_UNIT_SET_1"
        CMD_FORCE_LOCAL_DNS -> "CMD_FORCE_LOCAL_DNS_2"
        CMD_RESET_IP_LIST -> "CMD_RESET_IP_LIST_3"
        CMD_DIRECT_DN_UNIT_SET -> "CMD_DIRECT_DN_UNIT_SET_4"
        CMD_RESET_DN_LIST -> "CMD_RESET_DN_LIST_5"
        CMD_RESUME_HTTP_DNS -> "CMD_RESUME_HTTP_DNS_6"
        else -> this.toString()
    }

    companion object {
        private const val TAG = "Glsb Command Handler"

        /**
         * Codes match the first field of each header entry.
         */
        const val CMD_RESET_DN_UNIT_SET = 1
        const val CMD_FORCE_LOCAL_DNS = 2
        const val CMD_RESET_IP_LIST = 3
        const val CMD_DIRECT_DN_UNIT_SET = 4
        const val CMD_RESET_DN_LIST = 5
        const val CMD_RESUME_HTTP_DNS = 6
    }

}
