/*
 * Checks which cloud config codes need updating and applies the server's answer for each one.
 * requestUpdateConfigs pairs each non-empty code with its cached version and, on an IO thread,
 * hands the list to doCheckUpdate. doCheckUpdate marks the codes as in flight, asks the server,
 * checks the reply, and passes its items to loadAllUpdateSource. That method compares server and
 * cached versions per item, then reports the item, deletes it, or downloads it through
 * downloadConfig. The outcome for each item goes out through stateListener, mostly as
 * onConfigLoadFailed with a negative code, while the overall result drives the retry policy and
 * dirConfig's product version and network-change state.
 */
package com.heytap.nearx.cloudconfig.datasource

import android.content.Context
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.api.AreaHost
import com.heytap.nearx.cloudconfig.api.IConfigStateListener
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigItem
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigResponse
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.datasource.task.DatabaseHandleCloudTask
import com.heytap.nearx.cloudconfig.datasource.task.FileHandleCloudTask
import com.heytap.nearx.cloudconfig.datasource.task.NetSourceDownCloudTask
import com.heytap.nearx.cloudconfig.datasource.task.PluginFileHandlerCloudTask
import com.heytap.nearx.cloudconfig.device.DeviceInfo
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.nearx.cloudconfig.retry.IRetryPolicy
import com.heytap.nearx.net.ICloudHttpClient
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

class ConfigsUpdateLogic(
    private val dirConfig: DirConfig,
    private val logger: Logger,
    private val stateListener: IConfigStateListener,
    private val httpClient: ICloudHttpClient,
    private val areaHost: AreaHost,
    private val iRetryPolicy: IRetryPolicy,
    private val checkUpdateRequest: CheckUpdateRequest,
    private val signatureKey: String,
    private val iLogic: ILogic
) {
    companion object {
        private const val TAG = "DataSource"
    }

    /**
     * Reads the cached version of a code from dirConfig. It is sent in the check request and
     * compared with the server version in loadAllUpdateSource.
     */
    private fun configVersion(config: String): Int {
        return dirConfig.configVersion(config)
    }


    /**
     * 判断哪些configId需要更新
     * @param keyList 自定义的更新module的列表
     */
    fun requestUpdateConfigs(context: Context, keyList: List<String>): Boolean {
        // The work is only queued on the IO scheduler, so the true returned below means the check
        // was started, not that it succeeded. Empty keys are dropped, so ["a", "", "b"] yields two
        // check items.
        Scheduler.executeIO {
            val checkConfigList = keyList
                .filter {
                    it.isNotEmpty()
                }.map { CheckUpdateConfigItem(it, configVersion(it)) }
            val url = areaHost.configUpdateUrl
            // With no update URL configured, no request is sent: the listener gets the current
            // network type and every item is reported as -101, which also notifies the retry
            // policy.
            if (url.isNullOrEmpty()) {
                stateListener.onNetStateChanged(DeviceInfo.getNetworkType(context))
                callOnItemLoadingFailed(checkConfigList)
            } else {
                doCheckUpdate(context, checkConfigList)
            }

        }
        return true
    }

    /**
     * Codes whose download has begun; loadAllUpdateSource adds to it under lock, and
     * callConfigItemLoaded removes from it.
     */
    private val loadingList = CopyOnWriteArrayList<String>()
    /**
     * Zero-length array used only as the monitor guarding loadingList.
     */
    private val lock = ByteArray(0)
    /**
     * Codes that belong to a check request still in flight, so concurrent calls do not ask the
     * server twice for the same code.
     */
    private val isCheckingModuleList = CopyOnWriteArraySet<String?>()
    private fun doCheckUpdate(
        context: Context,
        checkUpdateList: List<CheckUpdateConfigItem>
    ) {
        try {
            // Filtering and adding happen in one synchronized block, so two threads cannot both
            // see a code as free. If every code is already being checked, the method returns
            // without a request; for example, with A in flight, a call for [A] does nothing.
            val notCheckingList = synchronized(isCheckingModuleList) {
                val notCheckingList = checkUpdateList.filter {
                    !isCheckingModuleList.contains(it.config_code)
                }

                if (notCheckingList.isEmpty()) {
                    return
                }
                isCheckingModuleList.addAll(notCheckingList.map {
                    // onConfigVersionChecking fires once for each code admitted into this request.
                    stateListener.onConfigVersionChecking(it.config_code.toString())
                    it.config_code
                })
                notCheckingList
            }
            print("will checking $notCheckingList", "Request")
            // The finally block releases the codes even when the request throws, so later checks
            // are not blocked; the exception then reaches the outer catch.
            val checkUpdateConfigResponse = try {
                checkUpdateRequest.requestUpdateConfig(
                    areaHost.configUpdateUrl, notCheckingList, dirConfig.dimen()
                )
            } finally {
                synchronized(isCheckingModuleList) {
                    isCheckingModuleList.removeAll(notCheckingList.map { stat -> stat.config_code })
                }
            }
            // Processing continues only if every requested code appears in a non-empty response
            // list, or if the list is empty; otherwise -11 has already been reported.
            if (checkResponseConfigCode(notCheckingList, checkUpdateConfigResponse)) {
                // Only an error_code of exactly 200 is treated as a successful check.
                if (checkUpdateConfigResponse.error_code != null && checkUpdateConfigResponse.error_code == 200
                ) {
                    if (!checkUpdateConfigResponse.item_list.isNullOrEmpty()) {
                        // The product version advances only when every download in
                        // loadAllUpdateSource succeeded. On failure, netWorkChangeState is set
                        // from the codes collected during those downloads.
                        if (checkUpdateConfigResponse.product_max_version != null && checkUpdateConfigResponse.product_max_version!! > 0) {
                            if (loadAllUpdateSource(context, checkUpdateConfigResponse.item_list!!)) {
                                dirConfig.updateProductVersion(checkUpdateConfigResponse.product_max_version!!)
                                dirConfig.netWorkChangeState = -1
                                iRetryPolicy.onRetrySuccess()
                            } else {
                                // State 1 is chosen if any failed download recorded the wifi code
                                // 1; otherwise the state is 0.
                                if (networkChangeCodes.contains(1)) {
                                    dirConfig.netWorkChangeState = 1
                                } else {
                                    dirConfig.netWorkChangeState = 0
                                }

                                // Retry failure is reported unless the state is 1 and
                                // netWorkChangeSettingState is true at the same time.
                                if (!(dirConfig.netWorkChangeState == 1 && dirConfig.netWorkChangeSettingState)) {
                                    iRetryPolicy.onCheckUpdateFailed(System.currentTimeMillis().toString())
                                }
                            }
                            // Runs after both the success and the failure branches of
                            // loadAllUpdateSource.
                            dirConfig.clearOtherConditionsConfig()
                        } else {
                            // With a max version that is missing or not positive, nothing is
                            // downloaded: items with version <= 0 are reported as -2, and the
                            // other items get no callback.
                            print("unavailable checkUpdate Request, maxVersion is 0", "Request")
                            checkUpdateConfigResponse.item_list?.filter {
                                it.version!! <= 0
                            }?.forEach { updateConfigItem ->
                                callOnItemUnavailable(updateConfigItem.config_code!!, updateConfigItem.type)
                            }
                        }
                    } else {
                        // An empty item list reports every checked code as -101 with a retry
                        // failure, yet a positive max version from the server is still stored.
                        print("config update list is empty, need not to pull new configs", "Request")
                        callOnItemLoadingFailed(notCheckingList)
                        checkUpdateConfigResponse.product_max_version?.let {
                            if (it > 0) {
                                dirConfig.updateProductVersion(it)
                            }
                        }
                    }
                } else {
                    // Any other error code, including null, is treated as a failed check of every
                    // code in the request.
                    print(
                        "request failed, errorCode is ${checkUpdateConfigResponse.error_code}. please check network , request params or server response",
                        "Request"
                    )
                    callOnItemLoadingFailed(notCheckingList)
                }
            }
        } catch (e: Exception) {
            // An exception raised while checking or processing is logged and passed to iLogic; no
            // per-item callback is made here.
            print("checkUpdateRequest failed, reason is $e", "Request")
            iLogic.onUnexpectedException(e.message ?: "", e)
        }
    }

    /**
     * Codes gathered during one loadAllUpdateSource pass that explain failed downloads. The list
     * is cleared at the start of each pass and read by doCheckUpdate afterwards.
     */
    private val networkChangeCodes = CopyOnWriteArrayList<Int>()

    private fun loadAllUpdateSource(
        context: Context,
        updateList: List<UpdateConfigItem>
    ): Boolean {
        // Only downloads are AND-ed into the result, so items that are skipped or reported do not
        // make it false. For example, one item already current plus two downloads with one failing
        // gives false.
        var result = true
        networkChangeCodes.clear()
        for (updateConfigItem in updateList) {
            // A missing server version is treated as 0 and reaches the disabled branch below.
            val latestVersion = updateConfigItem.version ?: 0
            val configCacheVersion = configVersion(updateConfigItem.config_code!!)
            // For a positive version, an equal cached version is reported as -5. A newer cached
            // version is reported as -8 for type 3 and as -5 otherwise. Only an older cache
            // downloads: cached 4 against server 5 downloads, while cached 6 against server 5 does
            // not.
            if (latestVersion > 0) {
                if (configCacheVersion == latestVersion) {
                    callOnItemExists(updateConfigItem)
                    continue
                } else if (configCacheVersion > latestVersion) {
                    // 插件类型
                    if (updateConfigItem.type == 3) {
                        callOnItemDeleteAndEmergence(updateConfigItem, configCacheVersion)
                        continue
                    }
                    callOnItemExists(updateConfigItem)
                    continue
                }
                print("start download ConfigItem: $updateConfigItem",
                    "Down[${updateConfigItem.config_code}]")
                stateListener.onConfigNewVersion(
                    updateConfigItem.type!!, updateConfigItem.config_code!!, latestVersion
                )
                synchronized(lock) {
                    loadingList.add(updateConfigItem.config_code!!)
                }
                result = result and downloadConfig(context, updateConfigItem)
            } else if (latestVersion == -1) {
                if (updateConfigItem.type == 3) {
                    callOnItemDeleteAndEmergence(updateConfigItem, configCacheVersion)
                } else {
                    val configCode = updateConfigItem.config_code!!

                    // The path is built from the cached version, so the file removed is the copy
                    // currently stored.
                    val filePath =
                        dirConfig.filePath(
                            configCode,
                            configVersion(configCode),
                            updateConfigItem.type!!
                        )
                    val file = File(filePath)
                    if (file.exists()) {
                        dirConfig.clearConfig(
                            configCode,
                            updateConfigItem.type!!,
                            file
                        )
                        print("start delete local ConfigItem: $file", "Clean")
                        // onConfigUpdated carries version -1 and the removed file's path to signal
                        // the deletion.
                        stateListener.onConfigUpdated(
                            updateConfigItem.type!!,
                            updateConfigItem.config_code!!,
                            latestVersion,
                            file.path
                        )
                    } else {
                        // When no local file exists, the item is reported as -8 with version -1 in
                        // its message.
                        print("unavailable module was found $configCode", "Clean")
                        callOnItemDeleteAndEmergence(updateConfigItem, latestVersion)
                    }
                }
            } else if (latestVersion == -2) {
                // Version -2 is reported as an unavailable item with code -2. Negative versions
                // other than -1 and -2 get no callback at all.
                callOnItemUnavailable(
                    updateConfigItem.config_code!!, updateConfigItem.type
                )
            } else if (latestVersion == 0) {
                // Version 0 logs a warning and is reported with code -3, using type 0 when the
                // type is missing.
                val errorMsg =
                    "后台已停用配置，配置项code [${updateConfigItem.config_code!!}]，请检查对应配置项是否正确！！"
                logger.w(TAG, errorMsg)
                stateListener.onConfigLoadFailed(
                    updateConfigItem.type ?: 0,
                    updateConfigItem.config_code!!,
                    -3,
                    IllegalArgumentException(errorMsg)
                )
            }
        }

        return result
    }


    private fun downloadConfig(
        context: Context,
        config: UpdateConfigItem
    ): Boolean {
        // Returns stat.isSuccess. The network type is read once here for the wifi gate and read
        // again if the download fails.
        val networkType = DeviceInfo.getNetworkType(context)
        val stat = iLogic.newStat(config)
        val currentMode = "Down[${config.config_code}]"
        print(
            "检查网络状态: 当前为「${
                if (config.download_under_wifi != null && config.download_under_wifi == 1) "仅Wifi下载" else "有网络均可下载"
            }」", currentMode)
        // A wifi-only item on any network other than WIFI records code 1 and step -12 and reports
        // a failure. It returns false without downloading or recording a stats event.
        if (config.download_under_wifi != null && config.download_under_wifi == 1) {
            if (!(config.download_under_wifi != null && config.download_under_wifi == 1 && networkType == "WIFI")) {
                networkChangeCodes.add(1)
                stat.taskStep = -12
                val unavailableNetwork =
                    "当前设备网络类型 [$networkType] 与下载配置项：${config.config_code} 设置网络类型 [WIFI] 不匹配 ,请检查当前设置网络..."
                stateListener.onConfigLoadFailed(
                    config.type!!, config.config_code!!,
                    stat.taskStep, IllegalStateException(unavailableNetwork)
                )
                return false
            }
        }
        try {
            // The download task is given the retry policy's retry time converted to Int, together
            // with the signature key used for the download.
            val clientRes = NetSourceDownCloudTask(
                dirConfig,
                httpClient,
                stat,
                config,
                signatureKey,
                iRetryPolicy.retryTime.toInt()
            ).execute()
            // Valid data is routed by type: 2 goes to the file directory, 1 to the database, and 3
            // to the plugin directory; other types are only logged. Success is read from stat
            // afterwards.
            if (clientRes.isDataValid) {
                print(
                    "配置项 [${clientRes.updateConfig?.configId}]" +
                        "下载校验成功，文件目录为: ${clientRes.tempConfigFile}", currentMode
                )
                when (config.type) {
                    2 -> {
                        print(
                            "解压配置项[${clientRes.updateConfig?.configId}] " +
                                "并存放至文件目录"
                        ,
                            currentMode
                        )
                        FileHandleCloudTask(dirConfig, clientRes, stat).execute()
                    }
                    1 -> {
                        print(
                            "解压配置项[${clientRes.updateConfig?.configId}] " +
                                "并存放至 数据库"
                        ,
                            currentMode
                        )
                        DatabaseHandleCloudTask(dirConfig, clientRes, stat).execute()
                    }
                    3 -> {
                        print(
                            "解压配置项[${clientRes.updateConfig?.configId}] " +
                                "存放至插件包目录"
                        ,
                            currentMode
                        )
                        PluginFileHandlerCloudTask(dirConfig, clientRes, stat).execute()
                    }
                    else -> {
                        print(
                            "未知的配置项${clientRes.updateConfig?.configId}]，解压失败"
                        ,
                            currentMode
                        )
                    }
                }

            } else {
                // Invalid data is only logged here; the result still comes from stat.
                print(
                    "配置项 [${clientRes.updateConfig?.configId}] 下载失败..."
                ,
                    currentMode
                )
            }
        } catch (e: Throwable) {
            // The Throwable is recorded in stat and false is returned; the finally block runs
            // before the method exits.
            stat.onException(e)
            return false
        } finally {
            // On failure, the listener gets stat.taskStep. The network type at that moment adds
            // code 0 for UNKNOWN, or code 1 for WIFI when the item is wifi-only; doCheckUpdate
            // uses these codes.
            if (!stat.isSuccess) {
                stateListener.onConfigLoadFailed(
                    config.type!!, config.config_code!!, stat.taskStep, IllegalStateException(
                        "下载失败异常配置项：${config.config_code}, 错误信息 ：message-> ${stat.errorMessage}"
                    )
                )
                val downloadNetType = DeviceInfo.getNetworkType(context)
                print(
                    "cloudConfig:[${config.config_code!!}].... 下载失败了,当前网络状态：$downloadNetType",
                    currentMode
                )
                // 根据下载失败时的网络状态记录网络变化码
                if (downloadNetType == "UNKNOWN") {
                    networkChangeCodes.add(0)
                }
                if (downloadNetType == "WIFI") {
                    if (config.download_under_wifi != null && config.download_under_wifi == 1) {
                        networkChangeCodes.add(1)
                    }
                }
            }

            // A stats event is recorded for every attempt that reached the try block, whether it
            // succeeded or failed, whenever stat.toMap returns a map.
            stat.toMap(context)?.let {
                iLogic.recordCustomEvent(context, "10010", "10011", it)
            }

        }
        return stat.isSuccess
    }

    /**
     * Reports code -2 with a warning log, using type 0 when the type is null.
     */
    private fun callOnItemUnavailable(configId: String, type: Int?) {
        val unavailableProductId = "非法的产品id 或 配置项code [$configId]，请检查配置后台对应配置项是否正确！！"
        logger.w(TAG, unavailableProductId)
        stateListener.onConfigLoadFailed(
            type ?: 0,
            configId,
            -2,
            IllegalArgumentException(unavailableProductId)
        )
    }

    /**
     * Notifies the retry policy once per call with the current time, then reports each code as
     * -101 with type 0.
     */
    private fun callOnItemLoadingFailed(checkUpdateList: List<CheckUpdateConfigItem>) {
        iRetryPolicy.onCheckUpdateFailed(System.currentTimeMillis().toString())
        checkUpdateList.forEach {
            stateListener.onConfigLoadFailed(
                0,
                it.config_code!!,
                -101,
                IllegalStateException("配置项 ：${it.config_code} 请求检查更新出错.....")
            )
        }
    }


    /**
     * An item that needs no download still goes through the failure callback, with code -5.
     */
    private fun callOnItemExists(updateConfigItem: UpdateConfigItem) {
        stateListener.onConfigLoadFailed(
            updateConfigItem.type!!,
            updateConfigItem.config_code!!,
            -5,
            IllegalArgumentException("配置项已存在。")
        )
    }

    /**
     * Reports code -8; the version in the message is the cached version, or -1 when called from
     * the deletion branch.
     */
    private fun callOnItemDeleteAndEmergence(
        updateConfigItem: UpdateConfigItem,
        configCacheVersion: Int
    ) {
        val errorMsg =
            "后台已删除停用配置，配置项code [${updateConfigItem.config_code!!}]，配置项Version [${configCacheVersion}]，请检查对应配置项是否正确！！"
        stateListener.onConfigLoadFailed(
            updateConfigItem.type!!,
            updateConfigItem.config_code!!,
            -8,
            IllegalArgumentException(errorMsg)
        )
    }


    /**
     * Removes the code from loadingList under the same lock that loadAllUpdateSource uses when
     * adding it.
     */
    fun callConfigItemLoaded(configId: String, configType: Int, version: Int) {
        synchronized(lock) {
            if (loadingList.contains(configId)) {
                loadingList.remove(configId)
            }
        }

    }

    /**
     * Resets both tracking collections without taking their locks; networkChangeCodes is not
     * touched.
     */
    fun clear() {
        loadingList.clear()
        isCheckingModuleList.clear()
    }

    /**
     * Debug-logs any value through toString, using the class tag unless a mode tag is given.
     */
    private fun print(logContent: Any?, tag: String = TAG) {
        logger.d(tag, logContent.toString())
    }

    /**
     * 检查待检查的每个config_code是否都包含在请求返回的config_code中，
     * 不包含时回调错误并返回false
     */
    private fun checkResponseConfigCode(
        willCheckList: List<CheckUpdateConfigItem>,
        response: CheckUpdateConfigResponse
    ): Boolean {
        // A null or empty item list passes. Otherwise, the first requested code missing from the
        // response is reported as -11 and checking stops: a request for [a, b] answered with [a]
        // reports b and returns false.
        val responseList: CopyOnWriteArrayList<String> = CopyOnWriteArrayList<String>()
        val itemList = response.item_list
        if (!itemList.isNullOrEmpty()) {
            itemList.forEach { responseList.add(it.config_code!!) }
            willCheckList.forEach {
                if (!responseList.contains(it.config_code)) {
                    stateListener.onConfigLoadFailed(
                        0,
                        it.config_code!!,
                        -11,
                        IllegalStateException(
                            "response config_code:${responseList} no match request config_code:${it.config_code}, response data:${itemList}"
                        )
                    )
                    return false
                }
            }
        }
        return true
    }


}
