/*
 * Decides whether a peer's discovery version allows the QuavaFen path, comparing it with the local
 * version that the companion reads from CloudDiscoveryVersionManager. isSupportQuavaFen first
 * calls checkQuavaFen on this version, then checks the local version against it and requires a
 * non-null PgyClientInfo. Any exception along the way gives false.
 */
package app.contract

import encoding.DiscoveryLog.logDebug
import com.oplus.wrapper.os.SystemProperties
import kotlin.math.min

data class CloudDiscoveryVersion(val majorVersion: Int, val minorVersion: Int) {

    fun isSupportQuavaFen(pgyClientInfo: PgyClientInfo?): Boolean =
        runCatching {
            val majorVersion = majorVersion
            val minorVersion = minorVersion
            if (checkQuavaFen("isSupportQuavaFen")) {
                logDebug(
                    "CloudDiscoveryVersion",
                    "isSupportQuavaFen pgyClientInfoNotNull=${pgyClientInfo != null}, " +
                        "version=$majorVersion.$minorVersion, " +
                        "localMinorVersion=${discoveryVersion.minorVersion}"
                )
                // Example: a local 1.2 with a peer 1.3 gives a minimum minor of 2, so it passes. A
                // local 1.3 with a peer 1.3 gives 3 and fails, because the minimum must equal
                // exactly 2.
                val localVersionSupport =
                    discoveryVersion.majorVersion >= majorVersion && min(discoveryVersion.minorVersion, minorVersion) == 2
                localVersionSupport && pgyClientInfo != null
            } else {
                false
            }
        }.getOrElse { false }

    fun checkQuavaFen(reason: String): Boolean {
        val minorVersion = minorVersion
        val verSup = majorVersion == 1 && minorVersion >= 2
        val featureSup = QuavaFenSupport.isSupportPgyQuavaFen()

        var isSup = false
        if (verSup && featureSup) {
            isSup = true
        } else if (verSup) {
            val isPreView = SystemProperties.getBoolean("ro.oplus.connectivity.prevision_build", false)
            // A missing release_type counts as true, so the build is treated as a release build
            // and isDebug stays false.
            val isDebug = !SystemProperties.getBoolean("ro.build.release_type", true)
            val isDailyOta = SystemProperties.getBoolean("ro.oplus.dailyota", false)
            logDebug(
                "CloudDiscoveryVersion",
                "quavaFen, isPreview:$isPreView" +
                    ", isDebug: $isDebug" +
                    ", isDailyOta: $isDailyOta."
            )
            isSup = isPreView || isDebug || isDailyOta
        }
        logDebug(
            "CloudDiscoveryVersion",
            "quavaFen, isSupPgy:$isSup, verSup: $verSup($majorVersion.$minorVersion), featureSup: $featureSup, reason:$reason"
        )
        return isSup
    }

    companion object {
        /** The local version, as CloudDiscoveryVersionManager last read it. */
        val discoveryVersion: CloudDiscoveryVersion
            get() = CloudDiscoveryVersionManager.discoveryVersion
    }
}
