/*
 * Implements AssetResourceCopy on top of a single ResourceObtaining store. It resolves the model
 * id for the running device and reads and parses a model's config file into a ResourceInfo. It
 * also builds a shareable content URI for a model's image and refreshes the device comparison
 * table from the app's assets. Every method shares that store, and buildCopyRecord locks on it
 * while it rewrites the store's deviceModelName. Copy and update work is launched on the scopes of
 * the ZalmeFenCopy and RusUpdater helpers, so those methods return before the work finishes.
 */
package app.devicefeature

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import app.codec.CommonUtils
import app.config.parser.readResourceData
import app.contract.ModelId
import app.error2.MessageException
import app.resource.ContextProvider2
import app.resource.ContextProvider4
import app.resource.ModelPaths
import app.resource.ResourceObtaining
import app.resource.SystemSettingsReaderProvider
import app.jaltalor.RusUpdateCoroutine
import app.jaltalor.RusUpdater
import app.util2.SystemPropertyUtils
import zalmefen.ZalmeFenCopy
import zalmefen.ContextHolder
import zalmefen.CopyDfsUnsupportedFile
import zalmefen.CopyResCoroutine
import zalmefen.RusLoadCallback
import com.oplus.peldato.appcore.config.model.ResourceInfo
import com.oplus.peldato.appcore.config.model.data.ResourceData
import config.api.AssetResourceCopy
import app.device6.DeviceHelper
import kotlinx.coroutines.launch
import log2.AppCoreLog
import peldato.config.SystemSettingsReader
import java.io.File
import java.io.IOException

class AssetResourceImpl(context: Context) : AssetResourceCopy {
    /**
     * Supplies the coroutine scope that cancelCopy and notifyCopyDone launch their copy jobs on.
     */
    private val deviceConfig = ZalmeFenCopy(context)
    /**
     * Only its context is read, by verifyAssets, to build a RusUpdater.
     */
    private val imageConfig = ContextHolder(context)
    /**
     * Holds the model id map, comparison data and deviceModelName that the methods below read and
     * write.
     */
    private val assetStore = ResourceObtaining()

    /**
     * Recomputed on each read; unlike targetPath it never looks at the device model.
     */
    override val sourcePath: String get() {
        return ResourceObtaining.getModelIdLegacy()
    }

    /**
     * Only builds the store's comparison data from what is already saved; clearCache is the path
     * that also refreshes the saved file first.
     */
    override fun startCopy() {
        assetStore.initDeviceComparisonData()
    }

    /**
     * Fails at once with the store's error if queryResource fails. Otherwise it reads and parses
     * the config file that the query names, and returns the parsed data together with the
     * directory and config paths from the same query.
     */
    override suspend fun fetchResourceInfo(modelId: ModelId): Result<ResourceInfo> {
        val res = assetStore.queryResource(modelId)
        val destinationDir = res.getOrElse {
            return Result.failure(it)
        }
        val xmlFilePath = destinationDir.configPath
        val xmlFile = File(xmlFilePath)
        // A missing file becomes a failure here instead of an exception from inputStream, so both
        // cases reach the same fold below.
        val result: Result<ResourceData> = if (!xmlFile.exists()) {
            Result.failure(MessageException("parseSauXml failed, config file is not exist"))
        } else {
            // runCatching turns any read or parse error into a failure, and use closes the stream
            // on both paths.
            runCatching {
                xmlFile.inputStream().use {
                    readResourceData(it)
                }
            }.onFailure { exception ->
                AppCoreLog.sysLoge("XmlResourceParser", "parseSauXml failed, error:${exception.message}")
            }
        }

        // A failure from either a missing file or a parse error is logged again with the model id,
        // then returned unchanged.
        return result.fold(
            onSuccess = { resource ->
                Result.success(
                    ResourceInfo(
                        destinationDir.directoryPath,
                        destinationDir.configPath,
                        resource
                    )
                )
            },
            onFailure = { e ->
                AppCoreLog.sysLogw(
                    "AssetResourceImpl",
                    "resourceQuery modelId: ${modelId.text} failed, error message: ${e.message}"
                )
                Result.failure(e)
            }
        )
    }

    override val assetNames: List<String> get() {
        // Reads the store's Lazy through a local delegate, so each access returns that Lazy's
        // value rather than building a list here.
        val assetNames: List<String> by assetStore.resourceServiceLazy
        return assetNames
    }

    override val targetPath: String get() {
        AppCoreLog.logInfoTagged("ResourceObtaining", "expGetModelId get modelId")

        val currentProductId = Build.MODEL

        // Keeps only the model ids whose product id collection contains Build.MODEL; for example,
        // with {A=[X1, X2], B=[Y]} and Build.MODEL Y, only B survives.
        val filteredModelIdMap = assetStore.modelIdMap.filterValues { productIds ->
            currentProductId in productIds
        }

        // If several ids match, the first in the map's iteration order wins; with no match the
        // legacy id is returned, the same value as sourcePath.
        return filteredModelIdMap.keys.firstOrNull()?.let { modelId ->
            AppCoreLog.logDebugTagged("ResourceObtaining", "expGetModelId get modelId: $modelId, productId: $currentProductId")
            modelId
        } ?: ResourceObtaining.getModelIdLegacy()
    }

    /**
     * Returns the content URI string of the model's image after granting every whitelisted package
     * read access to it, or a failure when packageName is not whitelisted.
     */
    override fun buildCopyRecord(
        deviceType: Int,
        modelId: String,
        packageName: String
    ): Result<String> {
        // Locked because deviceModelName is shared store state that is written and then read back
        // below, so two callers must not interleave between those steps.
        synchronized(assetStore) {
            AppCoreLog.logDebugTagged(
                "ResourceObtaining",
                "getModelIdResUri,deviceType:$deviceType,modelid:$modelId"
            )
            var deviceModelUri: Uri? = null
            val context: Context by CommonUtils.lazyInit(ContextProvider2)
            // Checked before any state is touched, so a rejected caller leaves deviceModelName as
            // it was.
            if (!ModelPaths.knownPackages.contains(packageName)) {
                return Result.failure(MessageException("Failed to get modelIdRes uri, because packageName is not in the Whitelist"))
            }
            // "image.png" is appended with no separator, so the path from buildModelPath is taken
            // to end in one.
            assetStore.deviceModelName = ModelPaths.buildModelPath(context, modelId) + "image.png"
            val file = assetStore.deviceModelName?.let { File(it) }
            if (file != null) {
                AppCoreLog.logDebugTagged(
                    "ResourceObtaining",
                    "file path is：${file.path}"
                )
                // When the model has no image, a default model id is picked by deviceType, and the
                // fallback path is used without checking that its file exists.
                if (!file.exists()) {
                    AppCoreLog.logDebugTagged("ResourceObtaining", "file path is not exists")
                    // Fall back to a default model image for the device type
                    assetStore.deviceModelName = when (deviceType) {
                        // Type 5 is the only case whose fallback also depends on the region
                        // reported by isDomesticArea.
                        5 -> {
                            if (!SystemPropertyUtils.isDomesticArea()) {
                                ModelPaths.buildModelPath(context, "987F2B") + "image.png"
                            } else {
                                ModelPaths.buildModelPath(context, "00BE65") + "image.png"
                            }
                        }
                        6 -> {
                            ModelPaths.buildModelPath(context, "B5339A") + "image.png"
                        }
                        8 -> {
                            ModelPaths.buildModelPath(context, "2B1488") + "image.png"
                        }
                        10 -> {
                            ModelPaths.buildModelPath(context, "751080") + "image.png"
                        }
                        11 -> {
                            ModelPaths.buildModelPath(context, "93CA67") + "image.png"
                        }
                        12 -> {
                            ModelPaths.buildModelPath(context, "4D6B3B") + "image.png"
                        }
                        13 -> {
                            ModelPaths.buildModelPath(context, "51AFAD") + "image.png"
                        }
                        14 -> {
                            ModelPaths.buildModelPath(context, "27D49C") + "image.png"
                        }
                        else -> {
                            // Any other type, for example 0 or 7, logs and falls back to the same
                            // image as type 8.
                            AppCoreLog.logDebugTagged("ResourceObtaining", "this deviceType no need to process")
                            ModelPaths.buildModelPath(context, "2B1488") + "image.png"
                        }
                    }
                }
            }

            val modelFile = assetStore.deviceModelName?.let { File(it) }
            modelFile?.let {
                // The fourth argument is the URI's display name, taken from the stored image
                // version, or "0" when none is stored.
                deviceModelUri = FileProvider.getUriForFile(
                    context,
                    "com.heytap.accessory.fileProvider",
                    it,
                    context.getSharedPreferences("oaf_model_image", Context.MODE_PRIVATE)
                        .getInt("model_image_version", 0).toString()
                )
            }
            AppCoreLog.logDebugTagged(
                "ResourceObtaining",
                "uri path is: $deviceModelUri"
            )

            context.run {
                // The grant goes to every whitelisted package, not only the caller, with both read
                // and persistable flags.
                ModelPaths.knownPackages.forEach { targetPackageName ->
                    grantUriPermission(targetPackageName, deviceModelUri, (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION))
                    AppCoreLog.logVerbose("ResourceObtaining", "grant uri permission for: $targetPackageName")
                }
            }

            return Result.success(deviceModelUri.toString())
        }
    }

    /**
     * Returns at once; the resource copy runs later in a coroutine on deviceConfig's scope.
     */
    override fun cancelCopy() {
        deviceConfig.scope.launch {
            CopyResCoroutine(deviceConfig).copyRes()
        }
    }

    /**
     * Refreshes the saved device comparison table from the assets when its version check fails,
     * then rebuilds the store's comparison data and map.
     */
    override fun clearCache() {
        // Update device comparison data
        val context: Context by CommonUtils.lazyInit(ContextProvider4)
        val systemSettingsReader: SystemSettingsReader by CommonUtils.lazyInit(SystemSettingsReaderProvider)

        try {
            var comparisonTableFilePath = "rus.default/sys_oaf_device_comparison_table.json"
            // Only a successful true result switches to the root-level asset; false or a failed
            // read keeps the rus.default path.
            if (systemSettingsReader.isGameMode().getOrNull() == true) {
                comparisonTableFilePath = "sys_oaf_device_comparison_table.json"
            }
            AppCoreLog.logVerbose("ResourceObtaining", "assetPath: $comparisonTableFilePath")
            val comparisonTableSavePath = ResourceObtaining.getComparisonTablePath(context)
            AppCoreLog.logVerbose("ResourceObtaining", "savePath: $comparisonTableSavePath")

            // The asset is copied only when checkComparisonFileVersion reports the saved file as
            // not current, so a current file is left in place.
            if (!ResourceObtaining.checkComparisonFileVersion(context, comparisonTableSavePath, comparisonTableFilePath)) {
                AppCoreLog.logDebugTagged("ResourceObtaining", "copy asset file to save file")
                val assetsInputStream = context.assets.open(comparisonTableFilePath)

                DeviceHelper.writeStreamToFile(assetsInputStream, comparisonTableSavePath, "")
                assetsInputStream.close()
            }
            // Runs after the copy so the data is built from the refreshed file.
            assetStore.initDeviceComparisonData()
        } catch (e: IOException) {
            AppCoreLog.logErrorWithException("ResourceObtaining", "updateDeviceComparisonSaveFile failed", e)
        }

        // Runs even when an IOException was caught above.
        assetStore.loadDeviceComparisonMap()
    }

    override fun verifyAssets() {
        val rus = RusUpdater(imageConfig.context)
        rus.scope.launch {
            RusUpdateCoroutine(rus, RusLoadCallback.instance)
        }
    }

    /**
     * Returns at once; the unsupported-file copy is launched on the same scope as cancelCopy's
     * work.
     */
    override fun notifyCopyDone() {
        deviceConfig.scope.launch {
            CopyDfsUnsupportedFile().copyDfsUnsupportedFile()
        }
    }
}
