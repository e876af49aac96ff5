/*
 * Manages where cloud config data comes from: packaged hardcoded sources are checked and unpacked
 * into the config directory, files already on disk are validated, and remote updates are requested
 * through a lazily built ConfigsUpdateLogic. One CloudConfigStateListener, created with the
 * instance, is shared by all of these paths and holds each config's state and the list of configs
 * being checked. validateLocalConfigs runs in a fixed order: it registers default ids, copies
 * hardcoded sources, validates local files, then passes the result to a callback. The class also
 * serves as the ILogic and Callback the update logic reports through, forwarding stats, events and
 * exceptions to the controller.
 */
package com.heytap.nearx.cloudconfig.datasource

import android.content.Context
import com.heytap.env.TestEnv
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.api.AreaHost
import com.heytap.nearx.cloudconfig.api.Callback
import com.heytap.nearx.cloudconfig.api.IHardcodeSources
import com.heytap.nearx.cloudconfig.bean.ConfigData
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.datasource.task.DatabaseHandleCloudTask
import com.heytap.nearx.cloudconfig.datasource.task.FileHandleCloudTask
import com.heytap.nearx.cloudconfig.datasource.task.LocalSourceCloudTask
import com.heytap.nearx.cloudconfig.datasource.task.LogicDispatcher
import com.heytap.nearx.cloudconfig.datasource.task.PluginFileHandlerCloudTask
import com.heytap.nearx.cloudconfig.device.MatchConditions
import com.heytap.nearx.cloudconfig.impl.CloudConfigStateListener
import com.heytap.nearx.cloudconfig.retry.IRetryPolicy
import com.heytap.nearx.cloudconfig.stat.TaskStat
import com.heytap.nearx.net.ICloudHttpClient
import java.util.concurrent.CopyOnWriteArrayList

/** * @Desc : 配置的数据来源 */
internal class DataSourceManager
/**
 * 云控配置拉取
 * @param dirConfig .config的配置路径
 */
private constructor(
    private val controller: CloudConfigCtrl, private val productId: String, private val sampleRatio: Int = 0,
    private val dirConfig: DirConfig, private val matchConditions: MatchConditions
) : Callback<ConfigData>, ILogic {

    // Starts from dirConfig's value so that changeConditions can tell whether a new dimension
    // really changed anything.
    private var dimen: Int = dirConfig.dimen()
    internal fun matchConditionsMap(): Map<String, String> = matchConditions.toMap()
    internal val stateListener = CloudConfigStateListener(this, dirConfig, controller.logger)

    // Updates dirConfig only when the value differs: with 1 stored, a call with 1 does nothing,
    // while a call with 2 updates both the field and dirConfig.
    internal fun changeConditions(dimen: Int) {
        if (this.dimen != dimen) {
            this.dimen = dimen
            dirConfig.updateDimen(dimen)
        }
    }

    private fun trace(configId: String): ConfigTrace = stateListener.trace(configId)

    // Built on first access. The `!!` calls mean that access throws if the controller has no HTTP
    // client, AreaHost or IRetryPolicy component registered.
    private val configsLogic by lazy {
        val client = controller.getComponent(ICloudHttpClient::class.java)!!
        ConfigsUpdateLogic(dirConfig,
            controller.logger,
            stateListener,
            client,
            controller.getComponent(AreaHost::class.java)!!,
            controller.getComponent(IRetryPolicy::class.java)!!,
            CheckUpdateRequest(client,
                controller.logger,
                productId,
                matchConditions),
            signatureKey(),
            this)
    }

    // Adds the ids the listener is already checking and removes duplicates. For example, ["a","b"]
    // plus checking ["b","c"] gives ["a","b","c"]. An empty result returns false without building
    // configsLogic.
    fun checkUpdate(context: Context, keyList: List<String>): Boolean {
        val list = keyList.plus(stateListener.checkingList()).distinct()
        if (list.isEmpty()) {
            return false
        }
        return configsLogic.requestUpdateConfigs(context, list)
    }

    internal fun validateLocalConfigs(context: Context,
                                      localConfigs: List<IHardcodeSources>,
                                      defaultConfigs: List<String>,
                                      callback: (List<ConfigData>, () -> Unit) -> Unit) {
        //onBuild
        stateListener.onConfigBuild(defaultConfigs)

        //1.loading and update local configs
        val hardcodeConfigItems = copyAssetsConfigs(context, localConfigs)

        //2.onHardCodeLoaded
        stateListener.onHardCodeLoaded(hardcodeConfigItems)

        //3.validateLocalConfigs
        val newConfigList = validateLocalConfigs()

        //4.onCallUpdate
        callback(newConfigList) {
            // The listener is marked as cache-loaded only if the callback calls this continuation;
            // a callback that never calls it leaves that step undone.
            stateListener.onCacheConfigLoaded(newConfigList)
        }
    }

    // Each source is handled on its own. An exception from one source is logged and sent to the
    // controller, and the loop moves on. Only items whose data is valid end up in the returned
    // list.
    private fun copyAssetsConfigs(context: Context, localConfigs: List<IHardcodeSources>): List<ConfigData> {
        val assetConfigs = CopyOnWriteArrayList<ConfigData>()
        localConfigs.forEach { localSources ->
            try {
                val retData =
                    LocalSourceCloudTask(dirConfig,
                        localSources.sourceBytes().inputStream(),
                        signatureKey()) { configId -> trace(configId) }.execute()
                if (retData.isDataValid) {
                    // Type 2 is copied to files, 1 to the database and 3 to plugin zip files. Any
                    // other type copies nothing but is still added to the result below.
                    when (retData.updateConfig!!.configType) {
                        2 -> {
                            print("Local unzip ConfigItem[${retData.updateConfig?.configId}] and copy to file dir: " + retData,
                                "Asset")
                            FileHandleCloudTask(dirConfig, retData, null).execute()
                        }
                        1 -> {
                            print("Local unzip ConfigItem[${retData.updateConfig?.configId}] and copy to database dir: " + retData,
                                "Asset")
                            DatabaseHandleCloudTask(dirConfig, retData, null).execute()
                        }
                        3 -> {
                            print("Local unzip ConfigItem[${retData.updateConfig?.configId}] and copy to ZipFile dir: " + retData,
                                "Asset")
                            PluginFileHandlerCloudTask(dirConfig, retData, null).execute()
                        }
                    }
                    // Added only after the copy task has run, so the list passed to
                    // onHardCodeLoaded reflects what was unpacked.
                    assetConfigs.add(retData.updateConfig!!)
                } else {
                    print("Local ConfigItem[${retData.updateConfig?.configId}] ," + retData + " taskName:LocalSourceCloudTask checkFileFailed",
                        "Asset")
                }
            } catch (e: Exception) {
                print("copy default assetConfigs failed: " + e, "Asset")
                controller.onUnexpectedException(e.message
                    ?: "copy default assetConfigs failed: ", e)
            }
        }
        return assetConfigs
    }

    // A failure in dirConfig validation is reported to the controller and becomes an empty list,
    // so the caller's callback still runs.
    private fun validateLocalConfigs(): List<ConfigData> {
        print("start checkout local configFiles and do merge when duplicated.", "DataSource")
        val newConfigList = try {
            dirConfig.validateLocalConfigs()
        } catch (e: Exception) {
            print("checkUpdateRequest failed, reason is " + e, "Request")
            controller.onUnexpectedException(e.message.orEmpty(), e)
            CopyOnWriteArrayList<ConfigData>()
        }
        print("refresh local configs and newConfigList is " + newConfigList, "DataSource")
        return newConfigList
    }

    // Acts only when there is no local version (<= 0) and no logic is already running for this id.
    // With the network disabled, it reports a load failure with code -4 instead of requesting.
    internal fun preloadIfConfigUnExists(context: Context, configId: String, networkEnable: Boolean = true) {
        if (dirConfig.configVersion(configId) <= 0 && !LogicDispatcher.instance.existRunningLogic(configId)) {
            if (!networkEnable) {
                stateListener.onConfigLoadFailed(0, configId, -4,
                    IllegalStateException("request configs failed [timeInterval or network Useless] when checking update.."))
                return
            }
            configsLogic.requestUpdateConfigs(context, listOf(configId))
        }
    }

    internal fun onConfigBuild(configList: List<String>) {
        stateListener.onConfigBuild(configList)
    }

    companion object {
        internal fun create(controller: CloudConfigCtrl,
                            productId: String,
                            sampleRatio: Int = 0,
                            dirConfig: DirConfig,
                            matchConditions: MatchConditions) =
            DataSourceManager(controller, productId, sampleRatio, dirConfig, matchConditions)
    }

    // Writes through the controller's logger at debug level; the tag defaults to "DataSource".
    private fun print(msg: Any, tag: String = "DataSource") {
        controller.logger.d(tag, msg.toString())
    }

    // Debuggable builds take the key from TestEnv. Other builds use the fixed key below. The same
    // key is passed to LocalSourceCloudTask and to ConfigsUpdateLogic.
    private fun signatureKey(): String {
        return if (controller.debuggable()) {
            TestEnv.cloudConfigSignatureKey()
        } else {
            "3059301306072a8648ce3d020106082a8648ce3d030107034200045" +
                "8cb8f2f16eb356643b9bc7b7251091dc62d40bebe6daedc0572f93" +
                "faaeeaa30d0972756dae4e181a450e195e3c41aecdafdcb9bfef97" +
                "39427edeb5eec8d39da"
        }
    }

    // Creates one TaskStat per update item, with the controller's sample ratio and match
    // conditions. The `!!` calls throw if config_code, type or version is null. Stat messages are
    // logged under the "TASK" tag.
    override fun newStat(configItem: UpdateConfigItem): TaskStat =
        TaskStat.newStat(sampleRatio,
            productId,
            configItem.config_code!!,
            configItem.type!!,
            configItem.version!!,
            matchConditions.package_name,
            matchConditions.toMap(),
            controller,
            stateListener,
            { print(it, "TASK") })

    override fun recordCustomEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>) {
        controller.recordCustomEvent(context, categoryId, eventId, map)
    }

    override fun onUnexpectedException(msg: String, throwable: Throwable) {
        controller.onUnexpectedException(msg, throwable)
    }

    // Passes each loaded config's id, type and version on to the update logic.
    override fun onResult(result: ConfigData) {
        configsLogic.callConfigItemLoaded(result.configId, result.configType, result.configVersion)
    }

    override fun onFailure(t: Throwable) {
        print("on config Data loaded failure: $t")
    }

    internal fun callOnConfigChecked(configId: String, configType: Int, version: Int) {
        controller.onConfigItemChecked(configType, configId, version)
    }

    // Marks every id in the listener's checking list as failed with code -4. It is synchronized so
    // that concurrent calls report one at a time.
    @Synchronized
    internal fun callOnCheckFailed() {
        stateListener.checkingList().forEach {
            stateListener.onConfigLoadFailed(0, it, -4,
                IllegalStateException("request configs failed [timeInterval or network Useless] when checking update.."))
        }
    }

    // Clears the update logic. If configsLogic was never used, this first creates it.
    internal fun destroy() {
        configsLogic.clear()
    }
}
