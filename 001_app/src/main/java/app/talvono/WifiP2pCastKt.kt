/*
 * Helpers for Wi-Fi P2P cast statistics: a lazily resolved Context, mappings from device type
 * ordinals and process names to reported values, a text summary of tracked process ids, and a cast
 * status push to the Wi-Fi P2P manager.
 */
package app.talvono

import android.app.ActivityManager
import android.content.Context
import android.net.wifi.oplus.p2p.OplusWifiP2pManager
import android.os.RemoteException
import app.contract.DeviceType2
import app.di3.ServiceContainer
import app.logging2.ConnectionLog
import di.definition.DefinitionException
import java.util.concurrent.CopyOnWriteArraySet

val appContext = lazy {
    ServiceContainer.scope.registry.get(Context::class.java)
        ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
}


/**
 * Matches on the enum ordinal, not the constant, so reordering DeviceType2 changes the result;
 * unmatched ordinals give 0.
 */
fun mapDeviceCategory(deviceType: DeviceType2) = when (deviceType.ordinal) {
    5 -> 3
    7 -> 6
    8 -> 5
    else -> 0
}

fun mapProcessName(processName: String) = when (processName) {
    "com.oplus.subsys" -> "VRT"
    "com.oplus.linker", "com.oplus.padconnect" -> "Linker"
    else -> processName
}

/**
 * Gives the set size followed by ": name" for each pid; for example, two pids give "2: Linker: "
 * when the second pid has no running process and so gets an empty name.
 */
fun describeRunningProcesses(pidSet: CopyOnWriteArraySet<Int>): String {
    val sb = StringBuffer()
    sb.append(pidSet.size)
    pidSet.forEach { pid ->
        val am = appContext.value.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        var processName = ""
        // The full running process list is scanned for each pid, and the last matching entry wins.
        for (processInfo in am.runningAppProcesses) {
            if (processInfo.pid == pid) {
                processName = processInfo.processName
            }
        }
        sb.append(": ${mapProcessName(processName)}")
    }
    return sb.toString()
}

fun setCastStatus2(statusToNotify: Int, foreignState: Int, costTime: Int, pkgDesc: String) {
    try {
        ConnectionLog.logConnectionInfoWithTag("NotifyCastStatusInstance", "setCastStatus: $statusToNotify " + " ,$foreignState" + " , $costTime " + " ,$pkgDesc ")
        OplusWifiP2pManager(appContext.value).setCastStatus(statusToNotify, foreignState, costTime, pkgDesc)
    } catch (error: RemoteException) {
        ConnectionLog.logConnectionErrorWithTag("NotifyCastStatusInstance", "setCastStatus error, exception: $error")
    }
}
