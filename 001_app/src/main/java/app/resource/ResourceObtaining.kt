/*
 * Serves model resources for a ModelId by answering from an in-memory cache or the model directory
 * on disk, and refreshes them from the network when it can. queryResource is the entry point: it
 * calls getLocalResource, then queryResourceFromNetwork, which either asks SauResourceRepository
 * in game mode or runs queryIotResourceFromNetwork, which compares versions and calls
 * queryResourceByPath to download and unzip a newer package. Maps keyed by the ModelId text track
 * in-flight queries, the time of the last finished query and the time of the last local update,
 * and all query paths share them. networkAvailable is seeded from ConnectivityManager at
 * construction and then set by event bus callbacks. A separate flow copies the device comparison
 * JSON table into the app sandbox and parses it into modelIdMap.
 */
package app.resource

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.codec.CommonUtils
import app.codec.CommonUtils.lazyInit
import app.contract.ModelId
import app.device6.DeviceHelper
import app.device6.TimestampComparable
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import logging.Logger2 as ServiceSmartNetworking
import app.iot.ModelIdResource
import app.storage.getModelDirectory
import app.util.DeviceIdsWrapper
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.peldato.appcore.config.model.data.DeviceComparisonData
import com.oplus.peldato.appcore.config.model.data.UnsupportedDFSList
import com.oplus.wrapper.os.SystemProperties
import config.DeviceComparisonTable
import di.definition.DefinitionException
import iot.IotResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import log2.AppCoreLog
import net.jalvovia.TapHttp
import peldato.config.DeviceFeatureReader
import peldato.config.SystemSettingsReader
import regex.CommonLog
import regex.StringUtils2
import sysevent.SysEventTopic
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * 资源查询对外暴露的接口
 */
class ResourceObtaining {
    @Volatile
    var networkAvailable: Boolean = false

    /**
     * Construction resolves EventBusRegistry and Context from ServiceContainer, and a
     * DefinitionException aborts it if either one is not registered.
     */
    init {
        val eventBusRegistry by lazyInit {
            ServiceContainer.registry.definitions.resolve(EventBusRegistry::class.java)
                ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
        }
        val context by lazyInit {
            ServiceContainer.registry.definitions.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
        // With no ConnectivityManager, or no capabilities for the active network, networkAvailable
        // stays false until a NetworkConnected event arrives.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (manager != null) {
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
            if (capabilities != null) {
                // A Wi-Fi or cellular transport counts as available even without the INTERNET
                // capability; only other transports are judged by NET_CAPABILITY_INTERNET, and
                // only that branch writes the debug log.
                networkAvailable = capabilities.run {
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || run {
                            val hasInternet = hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            AppCoreLog.logDebugTagged(TAG, "init isNetWorkAvailable: $networkAvailable")
                            hasInternet
                        }
                }
            }
        }
        // 注册网络连接事件监听
        eventBusRegistry.register(SysEventTopic.NetworkConnected) { _, _ ->
            networkAvailable = true
        }
        // 注册网络中断事件监听
        eventBusRegistry.register(SysEventTopic.NetworkDisconnected) { _, _ ->
            networkAvailable = false
        }
    }

    /**
     * 内容里 存放modelIdList
     */
    @Volatile
    var modelIdMap: ConcurrentHashMap<String, List<String>> = ConcurrentHashMap()

    /**
     * 上一次查询资源的时间
     */
    private val lastQueryTimes = ConcurrentHashMap<String, TimestampComparable>()

    /**
     * 正在查询模型资源的ModelId，缓存防止重复查询
     */
    private val queryingModelIds = ConcurrentHashMap.newKeySet<String>()

    /**
     * 存储本地资源更新的时间
     */
    private val modifiedTimes = ConcurrentHashMap<String, TimestampComparable>()

    /**
     * 本地资源缓存
     */
    private val localResourceCache = ConcurrentHashMap<String, ModelResource>()

    /**
     * 不支持DFS的机型列表
     */
    val resourceServiceLazy = lazyInit {
        // Lazily reads the model list from P2p_DFS_unsupported_device_list.json in filesDir; a
        // missing file, a read error, a failed Context lookup or malformed JSON all end in the
        // empty list, because the outer catch takes any Exception.
        val mUnsupportedDFSList = emptyList<String>()
        try {
            val context by lazyInit {
                ServiceContainer.registry.definitions.resolve(Context::class.java)
                    ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
            }
            val filePath = context.applicationContext.filesDir.absolutePath + File.separator +
                "P2p_DFS_unsupported_device_list.json"
            // Files.newInputStream throws when the file does not exist, which the outer catch
            // turns into the empty list.
            val desJson = Files.newInputStream(File(filePath).toPath()).use {
                DeviceHelper.readStreamToString(it)
            }
            val unsupportedDFSListObj: UnsupportedDFSList? = if (desJson != null) {
                try {
                    Gson().fromJson(desJson, UnsupportedDFSList::class.java)
                } catch (e: JsonSyntaxException) {
                    CommonLog.logError("GsonParser", "gson parser failed, error: " + e.message)
                    null
                }
            } else {
                null
            }
            if (unsupportedDFSListObj != null) {
                return@lazyInit unsupportedDFSListObj.modelList
            } else {
                return@lazyInit mUnsupportedDFSList
            }
        } catch (except: Exception) {
            AppCoreLog.logDebugTagged(TAG, "loadLocalDFSSupportDevice error, $except")
        }
        mUnsupportedDFSList
    }

    var deviceModelName: String? = null

    /** 外销设备的资源查询来源 */
    private val foreignResourceSource = SauResourceRepository()

    /**
     * 根据资源型号获取资源
     *
     * @param model 资源目标型号
     * @return Result: Success时返回model resource，否则返回失败类型
     */
    @Suppress("NestedBlockDepth")
    suspend fun queryResource(model: ModelId): Result<ModelResource> {
        val context by lazyInit {
            ServiceContainer.registry.definitions.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
        // Local data is checked first so a caller with a cached or on-disk package never waits for
        // the network.
        val localResource = getLocalResource(model)
        // 本地资源存在时先返回本地资源，再在后台进行网络查询
        if (localResource.isSuccess) {
            // The refresh runs in a new IO scope that is not tied to the caller, so this call
            // returns at once; a refresh result lands only in the caches and maps and is seen by
            // later calls. networkAvailable is read again inside the coroutine.
            CoroutineScope(Dispatchers.IO).launch {
                if (networkAvailable) {
                    queryResourceFromNetwork(model)
                }
            }
            return localResource
        } else {
            // With no local package and no network there is nothing to try, so the local failure
            // is returned as is.
            if (!networkAvailable) {
                return localResource
            }
        }
        // With no local package but a network, the caller suspends until the network query
        // finishes.
        return queryResourceFromNetwork(model)
    }

    private suspend fun queryResourceFromNetwork(model: ModelId): Result<ModelResource> {
        val settingsReader by lazyInit {
            ServiceContainer.registry.definitions.resolve(SystemSettingsReader::class.java)
                ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
        }
        // A failed or null settings read counts as not game mode.
        val isGameMode = settingsReader.isGameMode().getOrNull()
        if (isGameMode == true) {
            AppCoreLog.logDebugTagged(TAG, "foreign device query Resource, modelId is $model")
            // The game mode path skips the in-flight set and the two-hour throttle and writes a
            // success straight into localResourceCache.
            return foreignResourceSource.queryDiscoveryRes(model).onSuccess {
                localResourceCache[model.text] = it
            }
        }
        return queryIotResourceFromNetwork(model)
    }

    /**
     * 查询iot资源
     */
    @Suppress("NestedBlockDepth", "MagicNumber")
    private suspend fun queryIotResourceFromNetwork(model: ModelId): Result<ModelResource> {
        // add returns false while another query for the same text is running. Every return below
        // must release the id, either through finishQuery or a direct remove.
        if (!queryingModelIds.add(model.text)) {
            return Result.failure(Exception("queryResource failed, same modelId are querying"))
        }
        val lastQueryTime = lastQueryTimes[model.text]
        if (lastQueryTime != null) {
            // finishQuery stores epoch seconds in timeMillis, so both sides are seconds: last 1000
            // and now 5000 give 4000 < 7200, which uses local data. A now earlier than the stored
            // time falls through to the network.
            val now = OffsetDateTime.now(ZoneOffset.UTC).toEpochSecond()
            // 距上次查询不足两小时时直接使用本地资源
            if (now >= lastQueryTime.timeMillis && now - lastQueryTime.timeMillis < 7200L) {
                // This early return releases the id without touching lastQueryTimes, so the
                // throttle window still runs from the last finished query.
                val result = getLocalResource(model)
                queryingModelIds.remove(model.text)
                return result
            }
        }
        val iotResource by lazyInit {
            ServiceContainer.registry.definitions.resolve(IotResource::class.java)
                ?: throw DefinitionException("can not resolve class: " + IotResource::class.java.name)
        }
        val context by lazyInit {
            ServiceContainer.registry.definitions.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
        val deviceIdsWrapper by lazyInit {
            ServiceContainer.registry.definitions.resolve(DeviceIdsWrapper::class.java)
                ?: throw DefinitionException("can not resolve class: " + DeviceIdsWrapper::class.java.name)
        }
        val androidVersion = Build.VERSION.RELEASE
        val romVersion = SystemProperties.get("ro.build.version.oplusrom")
        // Needs at least two characters and drops the first; for example "X13.1" becomes
        // "ColorOS13.1".
        val colorOsCodesStr = if (romVersion.isNotEmpty() && romVersion.length > 1) {
            "ColorOS" + romVersion.substring(1)
        } else {
            ""
        }
        val upgradeAreaCodesStr = Locale.getDefault().country
        val otaVersionCodesStr = SystemProperties.get("ro.build.version.ota") ?: ""
        // Keeps the text before the first underscore; for example "ABC_11.A" gives "ABC".
        val otaPrefixCodesStr = if (otaVersionCodesStr.isNotEmpty()) {
            otaVersionCodesStr.substring(0, otaVersionCodesStr.indexOf("_"))
        } else {
            ""
        }
        val modelCodesStr = Build.MODEL
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val operatorCodesStr = telephonyManager?.simOperatorName ?: ""
        // An absent delegate or GUID gives an empty string, which is still hashed and sent.
        val guid = deviceIdsWrapper.delegate?.getGuid() ?: ""
        val guidBytes = guid.toByteArray(Charsets.UTF_8)
        // If SHA-256 is unavailable the digest is null and deviceIdHash becomes "0".
        val digestBytes = try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(guidBytes, 0, guidBytes.size)
            digest.digest()
        } catch (e: NoSuchAlgorithmException) {
            ServiceSmartNetworking.warning("HashFunction", "Sha256 NoSuchAlgorithmException, " + e.message)
            null
        }
        // contentHashCode folds the digest bytes into a signed Int, so the string can start with a
        // minus sign.
        val deviceIdHash = (digestBytes?.contentHashCode() ?: 0).toString()
        // 在线获取资源信息
        val otherParams = linkedMapOf<String, String>()
        otherParams["androidCodesStr"] = "Android$androidVersion"
        otherParams["colorosCodesStr"] = colorOsCodesStr
        otherParams["upgradeAreaCodesStr"] = upgradeAreaCodesStr
        otherParams["modelCodesStr"] = modelCodesStr
        otherParams["operatorCodesStr"] = operatorCodesStr
        // Sends only the last two characters of the hash string; for example "-123456789" gives
        // "89".
        otherParams["deviceidTail"] = deviceIdHash.substring(deviceIdHash.length - 2)
        otherParams["otaVersionCodesStr"] = otaVersionCodesStr
        otherParams["otaPrefixCodesStr"] = otaPrefixCodesStr
        otherParams["imei"] = guid

        // The GUID is logged only in masked form.
        AppCoreLog.logDebugTagged(TAG, "getModelIdResource from IOT," +
            " modelId is: ${model.text}, otherParams${StringUtils2.mask(otherParams["imei"])}")
        val dataResult = iotResource.getModelIdResource(model, otherParams)

        // The code logs this error number as "no such resource". Both error branches fall back to
        // local data and call finishQuery, so a failed query also starts the two-hour window.
        if (dataResult.errNo == -1110) {
            AppCoreLog.logDebugTagged(TAG, "there is no such resource.")
            return getLocalResource(model).also {
                finishQuery(model)
            }
        }
        if (dataResult.errNo != 0) {
            AppCoreLog.logDebugTagged(TAG, "queryResource failed, errorCode is : ${dataResult.errNo}")
            return getLocalResource(model).also {
                finishQuery(model)
            }
        }
        // 获取到Iot资源，判断是否需要下载
        val body = dataResult.body as ModelIdResource?
        AppCoreLog.logInfoTagged(TAG, "IOT resource path is: ${body?.resourcePath}," +
            " version is: ${body?.resourceVersion}")
        // A missing body or resourcePath ends the same way: local data and a finished query.
        if (body == null) {
            return getLocalResource(model).also {
                finishQuery(model)
            }
        }
        val resourcePath = body.resourcePath ?: return getLocalResource(model).also {
            finishQuery(model)
        }
        val resourceVersion = body.resourceVersion
        val modelDir = model.getModelDirectory()
        // A download is needed only when no local package opens or the local version is lower than
        // the online one. For example, local 3 and online 4 give true. Any exception while
        // checking gives false, so local data is used.
        val needDownload = try {
            val localResource = ModelResource.Loader.openResource(model, modelDir).getOrNull()
            AppCoreLog.logDebugTagged("DiscoveryResource", "local resource version is: ${localResource?.version}," +
                " online resource version is:$resourceVersion")
            localResource == null || localResource.version < resourceVersion
        } catch (except: Exception) {
            ServiceSmartNetworking.warning(
                "PTC.APPCORE." + ServiceContainer.logger.tag,
                "checkIfUpdate failed, error: ${except.message}"
            )
            false
        }
        // A successful download stamps modifiedTimes with the current time, so getLocalResource
        // reloads the cached resource from disk on its next call. finishQuery runs in both
        // branches.
        return if (needDownload) {
            queryResourceByPath(model, resourcePath).also { result ->
                if (result.isSuccess) {
                    model.text.updateModifiedTime()
                }
            }
        } else {
            getLocalResource(model)
        }.also {
            finishQuery(model)
        }
    }

    /**
     * 按路径下载资源包，并解压到资源目录
     *
     * @param model 资源目标型号
     * @param path 资源路径
     * @return Result: 成功时返回ModelResource实例，否则返回失败类型
     */
    @Suppress("ReturnCount", "TooGenericExceptionCaught")
    private suspend fun queryResourceByPath(model: ModelId, path: String): Result<ModelResource> {
        val tapHttp by lazyInit {
            ServiceContainer.registry.definitions.resolve(TapHttp::class.java)
                ?: throw DefinitionException("can not resolve class: " + TapHttp::class.java.name)
        }
        // The download gets a 10-second limit. A timeout gives null, and a null or failed result
        // falls back to whatever is on disk.
        val bytesResult = withTimeoutOrNull(timeMillis = 10000L) { tapHttp.requestGet(path) }
        // 逻辑：写入文件，解压文件，删文件。 返回结果值。
        val bytes = bytesResult?.getOrNull() ?: return getLocalResource(model)
        AppCoreLog.logDebugTagged(TAG, "download resourceZip success.")
        val dstPath = model.getModelDirectory() + File.separator

        try {
            // The package name is the text after the last slash; for example ".../a/res.zip" gives
            // "res.zip". The zip is written into the model directory, unzipped there and deleted.
            val resourceName = path.substring(path.lastIndexOf("/") + 1)
            DeviceHelper.writeStreamToFile(ByteArrayInputStream(bytes), dstPath, resourceName)
            DeviceHelper.unzipResource(dstPath + resourceName, dstPath)
            DeviceHelper.deleteFile(dstPath + resourceName)
        } catch (e: Exception) {
            // Write or unzip errors are only logged, and the result still comes from disk, so a
            // failed unzip can return the older package.
            AppCoreLog.logErrorTagged("FileUtils", "download zip file failed, error" + e.message)
        }
        return getLocalResource(model)
    }

    /**
     * 读取本地资源Zip包，判断是否需要更新本地的ModelResource对象
     * 使用 加载即更新
     */
    private fun getLocalResource(model: ModelId): Result<ModelResource> {
        // A cache miss opens the package from disk, and a failed open is returned without being
        // cached.
        var resource = localResourceCache[model.text]
        if (resource == null) {
            val mResult = ModelResource.Loader.openResource(model, model.getModelDirectory())
            if (mResult.isFailure) return mResult
            resource = mResult.getOrThrow()
            localResourceCache[model.text] = resource
        }
        // The first lookup seeds modifiedTimes with the resource's own timestamp, which makes the
        // duration below zero and keeps the cached copy.
        var updatedTime = modifiedTimes[model.text]
        if (updatedTime == null) {
            modifiedTimes[model.text] = resource.timestamp
            updatedTime = resource.timestamp
        }
        // A positive difference means the package on disk was updated after the cached copy was
        // loaded; for example 5000 against 4000 gives 1000, which triggers a reload. A failed
        // reload returns the failure but keeps the old cache entry.
        val duration = updatedTime.timeMillis - resource.timestamp.timeMillis
        if (duration > 0L) {
            return ModelResource.Loader.openResource(model, model.getModelDirectory()).also {
                if (it.isSuccess) localResourceCache[model.text] = it.getOrThrow()
            }
        }
        return Result.success(resource)
    }

    /**
     * 完成本次查询任务
     *
     * @param model 需要查询资源的ModelId实例
     */
    private fun finishQuery(model: ModelId) {
        // Stores epoch seconds, which the throttle check in queryIotResourceFromNetwork reads
        // back, and frees the ModelId for the next query.
        lastQueryTimes[model.text] = TimestampComparable(OffsetDateTime.now(ZoneOffset.UTC).toEpochSecond())
        queryingModelIds.remove(model.text)
    }

    /**
     * 初始化 C层 匹配的json文件，写到产品的指定安卓沙箱的路径里，并加载比对表
     */
    fun initDeviceComparisonData() {
        val context by lazyInit {
            ServiceContainer.registry.definitions.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }
        // A true result (the SAU file is missing, or its version is not higher than the saved one)
        // skips the copy. A false result (empty SAU path, no saved file, or an IO error) copies
        // the SAU file over the sandbox file. The map is loaded either way.
        val needCompare = checkIsNeedUpdateComparisonJSON(context)
        if (needCompare) {
            AppCoreLog.logErrorTagged(TAG, " device comparison data, SAU config version " +
                "is lower than local config version")
        } else {
            copyDeviceComparisonDataRes(context)
        }
        loadDeviceComparisonMap()
    }

    fun loadDeviceComparisonMap() {
        val context by lazyInit {
            ServiceContainer.registry.definitions.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
        }

        // Only IOException is caught, so a missing file keeps the previous modelIdMap; a malformed
        // file parses to null and keeps it too.
        try {
            val filePath = context.applicationContext.filesDir.absolutePath + File.separator +
                "sys_oaf_device_comparison_table.json"

            val file = File(filePath)
            val result = Files.newInputStream(file.toPath()).use {
                DeviceHelper.readStreamToString(it)
            }
            AppCoreLog.logDebugTagged(TAG, "parse json data: $result")
            val deviceComparisionData: DeviceComparisonData? = if (result != null) {
                try {
                    Gson().fromJson(result, DeviceComparisonData::class.java)
                } catch (e: JsonSyntaxException) {
                    CommonLog.logError("GsonParser", "gson parser failed, error: " + e.message)
                    null
                }
            } else {
                null
            }
            deviceComparisionData?.let {
                AppCoreLog.logDebugTagged(TAG, "convert deviceComparisionData: " +
                    "${deviceComparisionData.version}")
                // modelIdMap is replaced as a whole only when the parsed data has a non-null map,
                // so readers never see a half-filled map.
                it.modelIdMap?.let { mapData ->
                    modelIdMap = mapData
                    AppCoreLog.logDebugTagged(TAG, "modelIdMap value: " +
                        CommonUtils.toJsonOrNull(modelIdMap))
                }
            }
        } catch (except: IOException) {
            AppCoreLog.logErrorWithException(TAG, "obtainDeviceComparisonMap failed",
                except)
        }
    }

    /**
     * Keyed by the ModelId text; the new epoch-second stamp is what getLocalResource compares with
     * the cached resource timestamp.
     */
    private fun String.updateModifiedTime() = OffsetDateTime.now(ZoneOffset.UTC).toEpochSecond().let {
        val timestamp = TimestampComparable(it)
        AppCoreLog.logDebugTagged(TAG, "Update assets, modelId=$this modifiedTime=" +
            Instant.ofEpochSecond(it).toString())
        modifiedTimes[this] = timestamp
    }

    companion object {
        private const val TAG = "ResourceObtaining"

        /**
         * 获取旧的 MODEL_ID 默认ID
         */
        fun getModelIdLegacy(): String {
            val featureReader by lazyInit {
                ServiceContainer.registry.definitions.resolve(DeviceFeatureReader::class.java)
                    ?: throw DefinitionException("can not resolve class: " + DeviceFeatureReader::class.java.name)
            }
            // Conditions are tried in order, and a failed or null feature read counts as false.
            // The fold ID applies only when the device is not a pad and the
            // fold_remap_display_disabled feature is absent; every other device gets the last ID.
            val id = when {
                featureReader.getPadDeviceFeature().getOrNull() == true ->
                    "751080"
                featureReader.getFoldDeviceFeature().getOrNull() == true &&
                    !OplusFeatureConfigManager.getInstance()
                        .hasFeature("oplus.software.fold_remap_display_disabled") -> "9F4915"
                else -> "2B1488"
            }
            AppCoreLog.logDebugTagged(TAG, "getModelIdLegacy is $id")
            return id
        }

        /**获取 C层json的 资源存放位置 */
        fun getComparisonTablePath(context: Context): String {
            // The same sandbox file that loadDeviceComparisonMap reads and
            // copyDeviceComparisonDataRes writes.
            return context.filesDir.absolutePath + File.separator +
                "sys_oaf_device_comparison_table.json"
        }

        /**校验 C层json 的数据版本号 */
        private fun checkIsNeedUpdateComparisonJSON(context: Context): Boolean {
            // Returns true when the SAU file is missing or its version is less than or equal to
            // the saved one; for example SAU 3 and saved 3 give true, while SAU 4 and saved 3 give
            // false. An empty path, a missing saved file or an IO error also give false.
            val assetFilePath = DeviceComparisonTable.comparisonTablePath
            val saveFilePath = getComparisonTablePath(context)
            var needCompare = true
            if (TextUtils.isEmpty(assetFilePath)) {
                AppCoreLog.logErrorTagged(TAG, "device comparison sau path is null")
                needCompare = false
            } else {
                val sauFile = File(assetFilePath)
                val saveFile = File(saveFilePath)
                if (!sauFile.exists()) {
                    AppCoreLog.logErrorTagged(TAG, "sauFile not exists")
                } else if (!saveFile.exists()) {
                    AppCoreLog.logErrorTagged(TAG, "saveFile not exists")
                    needCompare = false
                } else {
                    try {
                        needCompare = FileInputStream(sauFile).use { sauStream ->
                            FileInputStream(saveFile).use { saveStream ->
                                parseComparisonVersion(sauStream) <= parseComparisonVersion(saveStream)
                            }
                        }
                    } catch (except: IOException) {
                        AppCoreLog.logErrorTagged(TAG, "$except")
                        needCompare = false
                    }
                }
            }
            return needCompare
        }

        /**
         * 从文件流中解析出device comparison version
         *
         * @param inputStream 文件流对象
         * @return 返回device comparison version， 若没有version该字段，则默认为0
         */
        private fun parseComparisonVersion(inputStream: InputStream): Int {
            // A null read, malformed JSON or a missing version all give 0, so an unreadable file
            // compares as the oldest.
            val result = DeviceHelper.readStreamToString(inputStream)
            AppCoreLog.logDebugTagged(TAG, "parseResourceDeviceComparisonVersion: $result")
            val deviceComparisonData: DeviceComparisonData? = if (result != null) {
                try {
                    Gson().fromJson(result, DeviceComparisonData::class.java)
                } catch (e: JsonSyntaxException) {
                    CommonLog.logError("GsonParser", "gson parser failed, error: " + e.message)
                    null
                }
            } else {
                null
            }
            return deviceComparisonData?.version ?: 0
        }

        /**
         * 比较assets和本地保存的设备比对json文件的version
         *
         * @param context 上下文
         * @param saveFilePath 本地保存的设备比对json文件路径
         * @param assetsFilePath assets下的设备比对json文件路径
         * @return 若本地文件不存在或assets的version高则返回false，否则返回true
         */
        @Suppress("ReturnCount")
        fun checkComparisonFileVersion(
            context: Context,
            saveFilePath: String,
            assetsFilePath: String
        ): Boolean {
            // 本地保存的文件不存在时直接返回false
            val saveFile = File(saveFilePath)
            // Returns false when the saved file is missing or the asset version is higher, for
            // example asset 5 against saved 4. An IO error on either file returns true, which
            // keeps the saved file.
            if (!saveFile.exists()) {
                AppCoreLog.logErrorTagged(TAG, "save path file not exists.")
                return false
            }

            val assetFileVersion = try {
                val assetFileVersion = context.assets.open(assetsFilePath).use { parseComparisonVersion(it) }
                AppCoreLog.logVerboseTagged(TAG, "assetFileVersion: $assetFileVersion")
                assetFileVersion
            } catch (except: IOException) {
                AppCoreLog.logErrorWithException(TAG, "comparison file version failed", except)
                return true
            }

            val saveDeviceVersion = try {
                val deviceVersion = Files.newInputStream(saveFile.toPath()).use {
                    parseComparisonVersion(it)
                }
                AppCoreLog.logVerboseTagged(TAG, "saveDeviceVersion: $deviceVersion")
                deviceVersion
            } catch (except: IOException) {
                AppCoreLog.logErrorWithException(TAG, "comparison file version failed", except)
                return true
            }
            if (assetFileVersion > saveDeviceVersion) {
                AppCoreLog.logDebugTagged(TAG, "save file version is lower")
                return false
            }
            return true
        }

        /**
         * 拷贝设备比对json文件到沙箱路径
         *
         * @param context 上下文
         */
        private fun copyDeviceComparisonDataRes(context: Context) {
            val comparisonTablePath = DeviceComparisonTable.comparisonTablePath
            val copyPath = getComparisonTablePath(context)
            AppCoreLog.logDebugTagged(TAG, "device comparison res start coping," +
                " and res info is $comparisonTablePath,$copyPath")
            val assetFile = comparisonTablePath.let { File(it) }
            // Copies only when the SAU source exists and is a regular file. Write errors are
            // logged and leave the sandbox file as it was, so the load that follows reads that
            // file.
            if (assetFile.exists() && !assetFile.isDirectory) {
                try {
                    FileInputStream(assetFile).use {
                        DeviceHelper.writeStreamToFile(it, copyPath, "")
                    }
                } catch (ex: IOException) {
                    AppCoreLog.logErrorWithException(TAG, "Error writing file", ex)
                }
            } else {
                AppCoreLog.logErrorTagged(TAG, "make files or directory failed")
            }
        }
    }
}
