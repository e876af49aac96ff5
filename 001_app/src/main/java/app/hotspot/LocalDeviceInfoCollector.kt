/*
 * Builds and keeps one DeviceRecord for the local device and pushes its changes to a subscriber.
 * The constructor picks PAD or PHONE and fills the IDs and model. collectDeviceInfo then fills
 * spec and status in place from system properties, /proc files and Android system services, with
 * the six status sources supplying the device name and radio flags. observe takes a full snapshot,
 * then subscribes to every source and folds each update into the cached record before calling
 * back. Both paths share the volatile deviceInfo and the lock, so their changes to the record do
 * not interleave.
 */
package app.hotspot

import android.app.ActivityManager
import android.app.usage.StorageStatsManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.location.LocationManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.storage.StorageManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.WindowManager
import androidx.annotation.VisibleForTesting
import app.contract.DeviceType2
import app.devicemgr.DeviceRecord
import app.resolver.DeviceInfoCollectUtil
import app.resolver.DeviceServiceResolver
import app.util2.SystemPropertyUtils
import bluetooth3.BluetoothAdapterFactoryLoader
import com.oplus.os.OplusBuild
import com.oplus.peldato.device.RealDeviceInfo
import com.oplus.peldato.devicemgr.bean.DeviceMetaData
import com.oplus.peldato.devicemgr.bean.DeviceSpec
import com.oplus.peldato.devicemgr.bean.DeviceStatus
import com.oplus.wrapper.os.PowerProfile
import devicemanagement.DeviceIdGenerator
import devicemanagement.DeviceInfoUpdate
import devicemanagement.DeviceInfoUpdateEventWrapper
import devicemanagement.ModelObservable
import devicemanagement.ModelProvider
import devicemanager.DeviceManagerLog
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import logging.Logger2

// 本地设备信息收集器实现类
class LocalDeviceInfoCollector : ModelProvider<DeviceRecord> {

    /**
     * The Context is resolved on first use, not at construction, because init never touches it; a
     * missing Context therefore surfaces as a DefinitionException on the first collectDeviceInfo
     * call.
     */
    private val contextLazy = lazy(ContextResolver)
    private val context: Context
        get() = contextLazy.value

    // p2p状态
    private val p2pStatusSource: ModelObservable<DeviceRecord> = P2pStatusSource()

    // 蓝牙状态
    private val btStatusSource: ModelObservable<DeviceRecord> = BluetoothStatusSource()

    // wifi状态
    private val wifiStatusSource: ModelObservable<DeviceRecord> = TetherStatusSource()

    // 设备名称
    private val deviceNameSource: ModelObservable<DeviceRecord> = DeviceNameSource()

    // 便携热点状态
    private val wifiApStatusSource: ModelObservable<DeviceRecord> = HotspotStatusSource()

    // d2d状态
    private val d2dStatusSource: ModelObservable<DeviceRecord> = FlagStatusSource()

    /**
     * This list sets the order in which observe subscribes. Every entry must emit
     * DeviceInfoUpdate.UpdateRequest, because observe casts each update to that type.
     */
    private val sources: MutableList<ModelObservable<DeviceRecord>> = mutableListOf(
        btStatusSource,
        wifiStatusSource,
        wifiApStatusSource,
        deviceNameSource,
        p2pStatusSource,
        d2dStatusSource
    )

    /**
     * Guards every read-modify-write of deviceInfo, both in collectDeviceInfo and in the update
     * callbacks registered by observe.
     */
    private val lock = Any()

    /**
     * Volatile so that the unlocked log read at the start of collectDeviceInfo sees a record that
     * observe has just replaced.
     */
    @Volatile
    private var deviceInfo: DeviceRecord

    // 初始化获取设备类型，如Pad, Phone等
    init {
        // An exception or a missing class while querying the pad feature falls back to PHONE. A
        // null result also gives PHONE, since only an explicit true selects PAD.
        val deviceType = try {
            val padFeature = lazy(DeviceServiceResolver).value.getPadDeviceFeature().getOrNull()
            if (padFeature == true) DeviceType2.PAD else DeviceType2.PHONE
        } catch (ex: Exception) {
            DeviceManagerLog.errorWithCause("DeviceInfoCollectUtil", "fail to get FEATURE_TABLET", ex)
            DeviceType2.PHONE
        } catch (ex: NoClassDefFoundError) {
            DeviceManagerLog.errorWithCause("DeviceInfoCollectUtil", "getDeviceType NoClassDefFoundError", ex)
            DeviceType2.PHONE
        }
        // Only metadata is set here. collectDeviceInfo fills spec and status later and creates
        // them if they are null.
        val metaData = DeviceMetaData()
        fillMetaData(metaData)
        deviceInfo = RealDeviceInfo(deviceType, metaData)
    }

    private fun fillMetaData(metaData: DeviceMetaData) {
        // An existing deviceId and model are kept, while the protocol device ID is re-read from
        // the generator on every call.
        metaData.deviceId = metaData.deviceId ?: DeviceIdGenerator.getLocalDeviceId()
        metaData.protocolDeviceId = DeviceIdGenerator.getLocalProtocolDeviceId()
        metaData.deviceModel = metaData.deviceModel ?: Build.MODEL
    }

    /**
     * The deviceId argument is ignored; every lookup returns the local device's freshly collected
     * record.
     */
    override fun find(deviceId: String): DeviceRecord = collectDeviceInfo()

    /**
     * Takes a full snapshot first, so the record is complete before the sources fold their partial
     * updates into it.
     */
    override fun observe(e: (DeviceInfoUpdate<DeviceRecord>, DeviceRecord) -> Unit) {
        collectDeviceInfo()
        sources.forEach { observable ->
            observable.observe {
                val wrapper = it as DeviceInfoUpdate.UpdateRequest<DeviceRecord>
                // 将不同数据来源的值更新到deviceInfo中
                synchronized(lock) {
                    val updatedInfo = wrapper.applyUpdate(deviceInfo)
                    deviceInfo = updatedInfo
                    DeviceManagerLog.warn("LocalDeviceInfoCollector", "observe, deviceInfo: $deviceInfo")
                    e(DeviceInfoUpdateEventWrapper(DeviceInfoUpdate.UpdateType.UPDATE, wrapper), updatedInfo)
                }
            }
        }
    }

    /**
     * 收集设备信息，并缓存到[deviceInfo]中
     */
    @VisibleForTesting
    fun collectDeviceInfo(): DeviceRecord {
        DeviceManagerLog.verbose("LocalDeviceInfoCollector", "collectDeviceInfo, deviceInfo: $deviceInfo")
        // Returns the cached instance itself, filled in place, rather than a copy.
        return synchronized(lock) {
            // Each part is reused when present and created when null. Fields that the fill methods
            // set with ?: are therefore computed once and kept on later calls.
            val metaData = deviceInfo.metaData ?: DeviceMetaData()
            fillMetaData(metaData)
            deviceInfo.metaData = metaData

            val spec = deviceInfo.spec ?: DeviceSpec()
            fillSpec(spec)
            deviceInfo.spec = spec

            val status = deviceInfo.status ?: DeviceStatus()
            fillStatus(status)
            deviceInfo.status = status

            DeviceManagerLog.verbose("LocalDeviceInfoCollector", "collectDeviceInfo, deviceInfo after: $deviceInfo")
            deviceInfo
        }
    }

    private fun fillSpec(spec: DeviceSpec) {
        // The device name, screen DPI and Bluetooth MAC are overwritten on every call; the other
        // spec fields are filled only while they are still null.
        spec.deviceName = deviceNameSource.getModel() as? String

        // Uses the display's real size in pixels, so a 1080 by 2400 panel gives "1080*2400".
        spec.resolution = spec.resolution ?: Point().let {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getRealSize(it)
            "${it.x}*${it.y}"
        }
        spec.screenDpi = Resources.getSystem().displayMetrics.densityDpi.toString()

        // CPU名称：先读系统属性，否则从 /proc/cpuinfo 的 Hardware 行读取
        var cpuName = spec.cpuName
        if (cpuName == null) {
            cpuName = SystemPropertyUtils.getSystemProperty("ro.product.cpuinfo")
            if (cpuName.isNullOrEmpty()) {
                // The oplus property is tried before the cpuinfo file. extractValue's result is
                // used when non-empty, otherwise the raw property string.
                val oplusCpuInfo = SystemPropertyUtils.getSystemProperty("ro.product.oplus.cpuinfo")
                if (oplusCpuInfo.isNotEmpty()) {
                    val parsedCpuInfo = DeviceInfoCollectUtil.extractValue(oplusCpuInfo)
                    cpuName = if (!TextUtils.isEmpty(parsedCpuInfo)) parsedCpuInfo else oplusCpuInfo
                } else {
                    var fileReader: FileReader? = null
                    var bufferedReader: BufferedReader? = null
                    try {
                        fileReader = FileReader("/proc/cpuinfo")
                        bufferedReader = BufferedReader(fileReader)
                        // Reads until a Hardware line yields a non-empty value or the file ends.
                        // If neither happens, cpuName keeps the empty value read from the
                        // property.
                        do {
                            val line = bufferedReader.readLine() ?: break
                            if (line.startsWith("Hardware", false)) {
                                cpuName = DeviceInfoCollectUtil.extractValue(line)
                            }
                        } while (TextUtils.isEmpty(cpuName))
                    } catch (ex: FileNotFoundException) {
                        DeviceManagerLog.error("DeviceInfoCollectUtil", "Error occur, e = $ex")
                    } catch (ex: IOException) {
                        DeviceManagerLog.error("DeviceInfoCollectUtil", "Error occur, e = $ex")
                    } finally {
                        try {
                            fileReader?.close()
                            bufferedReader?.close()
                        } catch (ex: IOException) {
                            DeviceManagerLog.error("DeviceInfoCollectUtil", "Close Error occur, e = $ex")
                        }
                    }
                }
            }
        }
        spec.cpuName = cpuName

        // 内存规格：读取 /proc/meminfo 首行的总内存(kB)，按GB向上取整
        var ramSpec = spec.ramSpec
        if (ramSpec == null) {
            var totalMemoryStr = ""
            var fileReader: FileReader? = null
            var bufferedReader: BufferedReader? = null
            try {
                fileReader = FileReader("/proc/meminfo")
                bufferedReader = BufferedReader(fileReader, 8192)
                // For a first line such as "MemTotal:        7743412 kB", dropping the first 10
                // characters and then the two-character unit leaves "7743412".
                totalMemoryStr = bufferedReader.readLine()
                DeviceManagerLog.warn("DeviceInfoCollectUtil", "totalMemoryStr: $totalMemoryStr")
                if (!TextUtils.isEmpty(totalMemoryStr) && totalMemoryStr.length > 10) {
                    totalMemoryStr = totalMemoryStr.substring(10).trim()
                    totalMemoryStr = totalMemoryStr.substring(0, totalMemoryStr.length - 2).trim()
                }
            } catch (ex: IOException) {
                DeviceManagerLog.errorWithCause("DeviceInfoCollectUtil", "getTotalMemory, IOException", ex)
            } finally {
                try {
                    fileReader?.close()
                    bufferedReader?.close()
                } catch (ex: IOException) {
                    DeviceManagerLog.errorWithCause("DeviceInfoCollectUtil", "getTotalMemory, close IOException", ex)
                }
            }
            // toLong requires the trimmed text to be a plain number of kilobytes. Anything else
            // throws NumberFormatException out of collectDeviceInfo.
            val totalMemory = totalMemoryStr.toLong()
            val unit = 1048576L
            // 1048576 kB is one GiB, and any remainder rounds the count up. For example, 7743412
            // kB is 7 with remainder 403380, so mul becomes 8.
            var mul = (totalMemory / unit).toInt()
            val modulus = (totalMemory % unit).toInt()
            if (modulus > 0) {
                mul++
            }
            DeviceManagerLog.warn(
                "DeviceInfoCollectUtil",
                "formatRamSize, size =$totalMemory, modulus=$modulus, mul: $mul"
            )
            // A rounded-up odd count other than 1 and 3 is bumped to the next even number. For
            // example, 4718592 kB is 4 with remainder 524288, which becomes 5 and then 6. An exact
            // 5 GiB (5242880 kB) has no remainder and stays 5.
            if (modulus > 0 && mul != 1 && mul != 3 && mul % 2 != 0) {
                mul++
            }
            DeviceManagerLog.warn("DeviceInfoCollectUtil", "formatRamSize: mul final : $mul")
            val kilo = 1024L
            // Passes mul GiB expressed in bytes, formatted with a base of 1024.
            ramSpec = DeviceInfoCollectUtil.formatSize(mul * kilo * kilo * kilo, 1024.0f)
        }
        spec.ramSpec = ramSpec

        // Total storage is formatted with a base of 1000, unlike RAM, which uses 1024.
        spec.romSpec = spec.romSpec ?: DeviceInfoCollectUtil.formatSize(
            context.getSystemService(StorageStatsManager::class.java).getTotalBytes(StorageManager.UUID_DEFAULT),
            1000.0f
        )
        // If the PowerProfile class is missing, the capacity is stored as "0.0".
        spec.batteryCapacity = spec.batteryCapacity ?: run {
            val batteryCapacity = try {
                PowerProfile(context).batteryCapacity
            } catch (ex: NoClassDefFoundError) {
                Logger2.error("OSdkUtils", "getBatteryCap NoClassDefFoundError", ex)
                0.0
            }
            batteryCapacity.toString()
        }

        // Read only while the adapter is enabled; otherwise btMac is cleared to null on this call.
        spec.btMac = if (BluetoothAdapter.getDefaultAdapter().isEnabled) {
            lazy(BluetoothAdapterFactoryLoader).value.buildBluetoothAdapter().getAddress()
        } else {
            Logger2.warn("PTC.DEVICEMGR.DeviceInfoCollectUtil", "Bluetooth not enable!")
            null
        }

        spec.androidVersion = spec.androidVersion ?: SystemPropertyUtils.getSystemProperty("ro.build.version.sdk")
        // A missing OplusBuild class gives the string "-1".
        spec.osVersion = spec.osVersion ?: run {
            val oplusOsVersion = try {
                OplusBuild.getOplusOSVERSION()
            } catch (ex: NoClassDefFoundError) {
                Logger2.error("OSdkUtils", "getOsVersion NoClassDefFoundError", ex)
                -1
            }
            oplusOsVersion.toString()
        }
        spec.brand = spec.brand ?: Build.BRAND
        spec.region = spec.region ?: SystemPropertyUtils.getSystemProperty("ro.product.locale")
        spec.marketName = spec.marketName ?: SystemPropertyUtils.getSystemProperty("ro.vendor.oplus.market.name")
    }

    private fun fillStatus(status: DeviceStatus) {
        // Each status is the source's current model when that is an Int, and null otherwise.
        status.btStatus = btStatusSource.getModel() as? Int
        status.wifiStatus = wifiStatusSource.getModel() as? Int
        status.wifiApStatus = wifiApStatusSource.getModel() as? Int
        status.p2pStatus = p2pStatusSource.getModel() as? Int
        status.d2dStatus = d2dStatusSource.getModel() as? Int

        // 网络类型：wifi已连接则为WIFI，否则按移动数据网络类型区分
        var networkType = "UNKNOWN"
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        try {
            val wifiInfo = connectivityManager.getNetworkInfo(1)
            if (wifiInfo == null || !wifiInfo.isConnected) {
                when (telephonyManager.dataNetworkType) {
                    1, 2, 4, 7, 11, 16 -> networkType = "2G"
                    3, 5, 6, 8, 9, 10, 12, 14, 15, 17 -> networkType = "3G"
                    13 -> networkType = "4G"
                    18 -> networkType = "WIFI"
                    20 -> networkType = "5G"
                }
            } else {
                networkType = "WIFI"
            }
        } catch (ex: SecurityException) {
            DeviceManagerLog.errorWithCause("DeviceInfoCollectUtil", "getNetworkStatus except!", ex)
        }
        status.networkType = networkType

        // location
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val nwEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // 1 when either the GPS or the network location provider is enabled.
        status.locationStatus = if (gpsEnable || nwEnable) 1 else 0

        // 可用内存
        val availMemInfo = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(availMemInfo)
        // Converts bytes to MiB as a float, so 2147483648 bytes gives 2048.0.
        status.memAvail = availMemInfo.availMem / 1048576f

        // 总内存
        val totalMemInfo = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(totalMemInfo)
        status.memTotal = totalMemInfo.totalMem / 1048576f

        // 可用存储空间
        val storageManager = context.getSystemService(StorageManager::class.java)
        // Free bytes divided by 1,000,000 give decimal megabytes; the value is 0 when the primary
        // volume has no directory.
        status.storageAvail = storageManager.primaryStorageVolume.directory?.freeSpace?.div(1000000f) ?: 0f

        // 是否夜间模式
        val isDarkMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // Only the night-yes value gives 1; night-no and undefined both give 0.
        status.darkMode = if (Configuration.UI_MODE_NIGHT_YES == isDarkMode) 1 else 0

        // 耳机连接状态
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // 1 when any of a wired headset, Bluetooth SCO or Bluetooth A2DP is on.
        status.earPhone = if (audioManager.isWiredHeadsetOn || audioManager.isBluetoothScoOn || audioManager.isBluetoothA2dpOn) 1 else 0

        // 支持无感恢复
        status.supportResumeSenselessStatus = 1
    }
}
