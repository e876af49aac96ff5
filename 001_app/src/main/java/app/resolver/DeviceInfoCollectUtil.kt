package app.resolver

import com.oplus.peldato.devicemgr.bean.DeviceSpec
import devicemanagement.DeviceIdGenerator
import devicemanager.DeviceManagerLog
import java.util.Locale
import java.util.regex.Pattern

private const val TAG = "DeviceInfoCollectUtil"

/** The device info helpers, which callers reach through the object's name. */
object DeviceInfoCollectUtil {
    /**
     * 保留小数点2位，逐级换算存储单位（最多4次）
     *
     */
    fun formatBytes(originSize: Float, GB: Float): String {
        var size = originSize


        var count = 0
        // Divides only while size strictly exceeds GB, so 1024 with GB 1024 stays "1024.00". For
        // example, 3000000 with GB 1024 gives "2.86".
        while (size > GB && count < 4) {
            size /= GB
            ++count
        }
        // The default locale may print a comma as the decimal separator.
        return String.format(Locale.getDefault(), "%.2f", size)
    }

    /**
     * 匹配CPU名称信息
     *
     * @param cpuInfo CPU信息
     * @return CPU名称
     */
    fun parseCpuName(cpuInfo: String): String? {
        DeviceManagerLog.debug(TAG, "getCpuName = $cpuInfo")
        val regexList = listOf(
            "MSM\\s*\\w+",
            "SDM\\w*\\s*\\w+",
            "SM\\s*\\w+",
            "MT\\s*\\w+\\s*\\W+\\s*\\w+",
            "MT\\s*\\w+",
            "KONA"
        )

        // Input not starting with one of these prefixes is rejected before any regex runs.
        if (!cpuInfo.startsWith("MSM") && !cpuInfo.startsWith("SDM") && !cpuInfo.startsWith("SM") && !cpuInfo.startsWith("MT") && !cpuInfo.startsWith("KONA")) {
            DeviceManagerLog.error(TAG, "cpuInfo is not except!")
            return null
        }

        // The first pattern that matches wins, so the longer MT pattern must precede the bare MT one.
        for (regex in regexList) {
            val pattern = Pattern.compile(regex)
            val m = pattern.matcher(cpuInfo)
            //匹配到cpu名称
            if (m.find()) {
                val matchInfo = m.group(0)
                return if (matchInfo != null) {
                    // Strips all whitespace, so "SM 8250" becomes "SM8250".
                    val p = Pattern.compile("\\s*")
                    val m1 = p.matcher(matchInfo)
                    m1.replaceAll("")
                } else {
                    null
                }
            }
        }

        DeviceManagerLog.error(TAG, "regexList not match!")
        return null
    }


    /**
     * 获取oaid并写入设备信息
     *
     * @param deviceInfo 设备信息
     * @return DeviceSpec
     */
    suspend fun waitSuspendLocalInfo(deviceInfo: DeviceSpec): DeviceSpec {
        // Overwrites oaid on the same instance and returns that instance.
        deviceInfo.oaid = DeviceIdGenerator.getOAID()
        return deviceInfo
    }

    /** formatBytes under the name the memory and storage specs call it by. */
    fun formatSize(originSize: Long, GB: Float): String = formatBytes(originSize.toFloat(), GB)

    /** parseCpuName under the name the CPU name lookup calls it by. */
    fun extractValue(cpuInfo: String): String? = parseCpuName(cpuInfo)

    /** waitSuspendLocalInfo under the name the local device record calls it by. */
    suspend fun fetchOaid(deviceInfo: DeviceSpec): DeviceSpec = waitSuspendLocalInfo(deviceInfo)
}
