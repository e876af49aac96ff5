/*
 * Handles the data-resource update broadcast by reading its "code" string extra and dispatching on
 * its prefix. A model prefix leads to an update check for the ModelId parsed from the hex suffix.
 * A plugin-discovery prefix hands the suffix to PluginManager, and the comparison-table prefix
 * starts an asset copy. Model checks run synchronously in onReceive, while plugin and copy work is
 * launched on the receiver's own coroutine scope on Dispatchers.Default and continues after
 * onReceive returns. Services are resolved lazily from the ServiceContainer registry.
 */
package com.oplus.peldato.appcore.receiver.statik

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.oplus.peldato.plugin.PluginManager
import app.common.CommonHelper
import peldato.config.AssetResourceRepository
import peldato.config.DeviceDelegateWrapper
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ModelId
import app.contract.ServiceException
import di.definition.DefinitionException
import app.di3.ServiceContainer
import encoding.ParsingUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log2.AppCoreLog

class SauUpdateReceiver : BroadcastReceiver() {
    /**
     * Supplies the delegate used for model update checks; it is resolved only when a model code
     * arrives and throws DefinitionException if unregistered.
     */
    private val comparisonTableLazy: Lazy<DeviceDelegateWrapper> = lazy<DeviceDelegateWrapper> {
        ServiceContainer.context.registry.find(DeviceDelegateWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceDelegateWrapper::class.java.name)
    }
    /**
     * One scope per receiver instance; coroutines launched here are not bound to the lifetime of
     * onReceive.
     */
    private val scope: CoroutineScope = CoroutineScope(CommonHelper.createDefaultScope() + Dispatchers.Default)

    override fun onReceive(context: Context?, intent: Intent?) {
        AppCoreLog.logInfoTagged(TAG, "onReceive, action=${intent?.action}")
        if (intent == null || intent.action != ACTION_SAU_APK_UPDATE) return
        // A missing extra ends handling silently, and a code matching none of the prefixes is
        // ignored too.
        val code = intent.getStringExtra(EXTRA_CODE_KEY) ?: return
        if (code.startsWith(SAU_APK_MODEL_PREFIX)) {
            val modelIdHex = code.substring(SAU_APK_MODEL_PREFIX.length)
            try {
                // Only ServiceException is caught; a registry failure from the lazy wrapper still
                // propagates.
                callUpdateWrapper(modelIdHex)
            } catch (e: ServiceException) {
                AppCoreLog.logInfoTagged(TAG, "ignore invalid model code")
            }
        } else if (code.startsWith(SAU_APK_PLUGIN_DISCOVERY_PREFIX)) {
            val pluginDiscoveryJson = code.substring(SAU_APK_PLUGIN_DISCOVERY_PREFIX.length)
            handlePluginDiscovery(pluginDiscoveryJson, code)
        } else if (code.startsWith(SAU_APK_DEVICE_COMPARISON_TABLE_PREFIX)) {
            handleComparisonTableCopying()
        }
    }

    private fun callUpdateWrapper(modelIdHex: String) {
        val wrapper = comparisonTableLazy.value
        val modelIdBytes = ParsingUtils.parseHex(modelIdHex)
        // a model id is exactly three bytes
        if (modelIdBytes.size != 3) {
            // Thrown on the receiver's thread and caught in onReceive.
            throw ServiceException(ErrorCode.MODEL_ID_INVALID)
        }
        val modelId = ModelId(modelIdBytes)
        // If the wrapper has no delegate, the check is skipped without error.
        wrapper.delegate?.checkForUpdate(modelId)
    }

    /**
     * 处理设备对比表复制
     */
    private fun handleComparisonTableCopying() {
        val lazyInit = lazy<AssetResourceRepository> {
            ServiceContainer.context.registry.find(AssetResourceRepository::class.java)
                ?: throw DefinitionException("can not resolve class: " + AssetResourceRepository::class.java.name)
        }
        scope.launch {
            // Resolution happens inside the coroutine, so a missing repository throws there rather
            // than in onReceive.
            lazyInit.value.delegate?.startCopy()
        }
    }

    /**
     * 处理插件发现
     */
    private fun handlePluginDiscovery(plugin: String, code: String) {
        val pluginManager = lazy<PluginManager> {
            ServiceContainer.context.registry.find(PluginManager::class.java)
                ?: throw DefinitionException("can not resolve class: " + PluginManager::class.java.name)
        }
        scope.launch {
            // Receives both the stripped JSON suffix and the full code string.
            pluginManager.value.updatePluginFromSau(plugin, code)
        }
    }

    companion object {
        private const val TAG = "SauUpdateReceiver"
        private const val ACTION_SAU_APK_UPDATE = "com.oplusos.sau.DATARES_UPDATE"
        private const val EXTRA_CODE_KEY = "code"
        private const val SAU_APK_MODEL_PREFIX = "sys_oaf_model_"
        private const val SAU_APK_PLUGIN_DISCOVERY_PREFIX = "sys_oaf_plugin_discovery_"
        private const val SAU_APK_DEVICE_COMPARISON_TABLE_PREFIX = "sys_oaf_device_comparison_table"
    }
}
