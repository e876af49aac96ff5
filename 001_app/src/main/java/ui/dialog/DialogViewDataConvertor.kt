/*
 * Builds the DeviceInfo2 that drives a device dialog from a discovery record, the dialog state and
 * the configured resources. convert looks up the state's DialogStateData through
 * getDialogStateData and adjusts it for the connecting and auth-failure cases. It then fills a
 * ProtocolDeviceViewData builder with texts, button labels, an optional click event carrying
 * launch extras, device identifiers, and image and video paths prefixed with the resource image
 * path. Missing resource info or missing state data makes it return null.
 */
package ui.dialog

import android.content.Context
import app.device5.DeviceInfo2
import app.device5.DeviceInfo2.DeviceType2
import app.device5.ProtocolDeviceViewData
import app.device5.ProtocolDeviceViewData.DialogClickEvent
import app.device5.ProtocolDeviceViewData.DialogImage
import app.device5.ProtocolDeviceViewData.DialogState
import app.device5.ProtocolDeviceViewData.DialogVideo
import app.di3.ServiceContainer
import app.hex.bytesToHex
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.config.model.ResourceInfo
import com.oplus.peldato.appcore.config.model.data.DialogStateData
import connection.connector.DiscoveryType
import di.definition.DefinitionException
import discoverydata.DiscoveryViewData
import discoverydata.CaltaVoViewData
import discoverydata.RawDataDiscoveryViewData
import log2.UiLog
import logging.Logger
import product.resolveProductInfo
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern

/**
 * Returns null when info, its resourceData or its dialogStateMap is null, or when no
 * DialogStateData is found for the state even after the fallback. retryCount is read only for
 * DEVICE_AUTHENTICATION_FAILED.
 */
fun convert(viewData: DiscoveryViewData, dialogState: DialogState, info: ResourceInfo?, retryCount: Int?): DeviceInfo2? {
    if (info == null) return null
    val resourceData = info.resourceData ?: return null
    val dialogStateMap = resourceData.dialogStateMap ?: return null
    var data = getDialogStateData(dialogState, dialogStateMap)
    // When no "connecting" entry exists, the pair-process dialog reuses the code-auth entry. The
    // copy replaces its first two properties with "connecting" and the localized connecting text,
    // and clears the description and both buttons, so the dialog shows no actions. If "code_auth"
    // is missing too, data stays null.
    if (data == null && dialogState == DialogState.DEVICE_PAIR_PROCESS) {
        //modify dialog dynamic, if connecting return null, using auth dialog
        UiLog.logDebugTagged("BaseViewDataConvertor", "get connecting dialog state data")
        data = getDialogStateData(DialogState.DEVICE_AUTHENTICATION, dialogStateMap)
            ?.copy(
                "connecting",
                lazy {
                    // The Context comes from the service registry; if it is not registered, a
                    // DefinitionException propagates out of convert.
                    ServiceContainer.scope.registry.resolve(Context::class.java)
                        ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
                }.value.getString(R.string.oaf_discovery_connecting),
                newDescription = null,
                leftButtonComponentData = null,
                rightButtonComponentData = null
            )
    }
    if (dialogState == DialogState.DEVICE_AUTHENTICATION_FAILED && data != null) {
        // Without a retry count the configured description is kept unchanged, templates and
        // separator included.
        if (retryCount == null) {
            UiLog.logDebugTagged("BaseViewDataConvertor", "validateAuthFailedDescription failed, retry count is null")
        } else {
            val newDescription = data.newDescription
            UiLog.logDebugTagged("BaseViewDataConvertor", "validateAuthFailedDescription description: $newDescription")
            if (newDescription != null) {
                // two templates separated by "|#|": the second one is used when more than one attempt remains
                val descriptions = newDescription.split(Pattern.compile("\\|#\\|"))
                // A description without the separator is left as configured.
                if (descriptions.size < 2) {
                    UiLog.logWarnTagged("BaseViewDataConvertor", "split quantity description, size < 2")
                } else {
                    // The remaining count is 5 minus retryCount, formatted with the default
                    // locale. retryCount 3 gives "2" and the second template; retryCount 4 gives
                    // "1" and the first; retryCount 6 gives "-1", also the first.
                    val remainCount = 5 - retryCount
                    val remainText = String.format(Locale.getDefault(), "%d", remainCount)
                    data = data.copy(
                        newDescription = if (remainCount > 1) {
                            String.format(descriptions[1], remainText)
                        } else {
                            String.format(descriptions[0], remainText)
                        }
                    )
                }
            }
        }
    }
    if (data == null) {
        UiLog.logErrorTagged("BaseViewDataConvertor", "get dialog state data null")
        return null
    }
    val title = if (dialogState == DialogState.DEVICE_DISCOVERY && resourceData.otherSupplementData?.isDeviceCustomName == true) {
        //discovery dialog shows the bluetooth name when custom device names are enabled
        viewData.name
    } else {
        data.title
    }
    // The title feeds both the dialog title and the notification name, and is empty when null. The
    // right button supplies the primary label and the left button the secondary one.
    val builder = ProtocolDeviceViewData.newBuilder().setDialogState(dialogState)
        .setModelId(viewData.modelInfo.text)
        .setBluetoothName(viewData.name)
        .setDialogTitle(title ?: "")
        .setNotificationName(title ?: "")
        .setRdi(if (viewData is CaltaVoViewData) viewData.resolvableDeviceId.hexAddress else if (viewData is RawDataDiscoveryViewData) "" else "")
        .setMajorType(viewData.deviceType.code)
        .setPrimaryButtonDescription(data.rightButtonComponentData?.buttonAction ?: "")
        .setSecondaryButtonDescription(data.leftButtonComponentData?.buttonAction ?: "")
        .setDialogDescription(data.newDescription ?: "")
    //create click event
    val otherSupplementData = resourceData.otherSupplementData
    // A click event is built only when the right button data and its productAppInfoData both
    // exist; otherwise no primary click event is set.
    val dialogClickEvent = data.rightButtonComponentData?.let {
        // Auto-start comes from the supplement flags only for the connected, reconnect-success and
        // reconnect-failure states; every other state, and missing supplement data, gives false.
        val isStartComponent = when (dialogState) {
            DialogState.DEVICE_PAIR_CONNECTED_SUCCESS, DialogState.DEVICE_DATA_CONNECTED_SUCCESS -> {
                otherSupplementData?.isConnectedSuccessStartComponent ?: false
            }

            DialogState.DEVICE_PAIR_CONNECTED_FAILED, DialogState.DEVICE_DATA_CONNECTED_FAILED -> {
                otherSupplementData?.isConnectedFailedStartComponent ?: false
            }

            DialogState.DEVICE_RECONNECT_SUCCESS -> {
                otherSupplementData?.isReconnectedSuccessStartComponent ?: false
            }

            DialogState.DEVICE_RECONNECT_FAILED -> {
                otherSupplementData?.isReconnectedFailedStartComponent ?: false
            }

            else -> {
                false
            }
        }
        it.productAppInfoData?.let { appInfo ->
            val eventBuilder = DialogClickEvent.newBuilder()
                .setComponentAction(appInfo.action ?: "")
                .setComponentPackage(appInfo.target ?: "")
                .setIsAutoStartComponent(isStartComponent)
                .setComponentType(appInfo.component ?: "")
                .setVersionCode(appInfo.versionCode?.toLong() ?: 0)
            val productConfig = it.productConfig
            val appConfig = HashMap<String, String>()
            // The launch type is the discoveryType ordinal for CaltaVoViewData, so reordering that
            // enum changes the value sent; other view data send 0.
            appConfig["extra_launch_type"] = (if (viewData is CaltaVoViewData) viewData.discoveryType.ordinal else 0).toString()
            // The device name uses the configured title even when the discovery dialog shows the
            // Bluetooth name instead.
            val deviceName = data.title
            if (deviceName != null) {
                appConfig["extra_device_name"] = deviceName
            }
            // The address is the resolver value upper-cased with the default locale.
            appConfig["extra_device_address"] = viewData.resolver.value.uppercase(Locale.getDefault())
            if (viewData is RawDataDiscoveryViewData) {
                val advertiseData = viewData.advertiseData
                // If SHA-256 is unavailable, the error is logged and hash_key falls back to three
                // zero bytes.
                val hash = try {
                    val digest = MessageDigest.getInstance("SHA-256")
                    digest.update(advertiseData, 0, advertiseData.size)
                    digest.digest()
                } catch (e: NoSuchAlgorithmException) {
                    Logger.logError("HashFunction", "Sha256 NoSuchAlgorithmException, ${e.message}")
                    null
                }
                // only the first three bytes of the hash are forwarded
                appConfig["hash_key"] = bytesToHex(hash?.sliceArray(0..2) ?: byteArrayOf(0, 0, 0))
                // The full advertise data is forwarded as hex next to the hash prefix.
                appConfig["extra_advertise_data"] = bytesToHex(advertiseData)
            }
            // This is logged before the product config is merged, so the log lacks those entries.
            UiLog.logDebug("appConfig = $appConfig")
            // Merged last, so productConfig entries override built-in keys of the same name, such
            // as extra_device_address.
            if (productConfig != null) {
                appConfig.putAll(productConfig)
            }
            eventBuilder.putAllForwardBundle(appConfig)
            eventBuilder.build()
        }
    }
    if (dialogClickEvent != null) {
        builder.setPrimaryClickEvent(dialogClickEvent)
    }
    // The connector type is set only when product info resolves and carries one.
    viewData.resolver.resolveProductInfo()?.connectorType?.let {
        builder.setConnectorType(it.value)
    }
    if (viewData is CaltaVoViewData) {
        // The protocol device id is optional, while the account, SSID comparison, peer id and P2P
        // MAC are copied for every CaltaVoViewData.
        val pId = viewData.protocolDeviceId?.deviceIdHex
        if (pId != null)
            builder.setProtocolDeviceId(pId)
        builder.setSameAccount(viewData.sameAccount)
            .setSsidCompareResult(viewData.ssidCompareResult)
            .setPeerRemoteDeviceId(viewData.peerRemoteDeviceId)
            .setP2PMacAddress(viewData.p2pMacAddress)
    }
    // Only autoCloseDialog equal to 1 makes the dialog dismiss itself; null or any other value
    // does not.
    builder.setIsDialogAutoDismiss(data.autoCloseDialog == 1)
    //add static image
    val picPath = info.imagePath
    // Only the first static image name is used. imagePath is joined directly with no separator
    // added, and the dark variant is set only when the dark list is non-empty.
    val dialogImage = if (data.resourceNameStaticList.isEmpty()) {
        null
    } else {
        val imageBuilder = DialogImage.newBuilder()
        imageBuilder.setResourceName("$picPath${data.resourceNameStaticList[0]}")
        val resourceDarkNameStaticList = data.resourceDarkNameStaticList
        if (resourceDarkNameStaticList.isNotEmpty()) {
            imageBuilder.setResourceNameDark("$picPath${resourceDarkNameStaticList[0]}")
        }
        imageBuilder.build()
    }
    if (dialogImage != null) {
        builder.setImageResource(dialogImage)
    }
    //add start video for the discovery dialog
    if (dialogState == DialogState.DEVICE_DISCOVERY) {
        // The pop-up video plays once and is added only when startAnimation is non-empty; its dark
        // variant needs a non-empty startAnimationDark.
        val startPath = info.imagePath
        val startAnimation = resourceData.startAnimation
        val startVideo = if (!startAnimation.isNullOrEmpty()) {
            val startBuilder = DialogVideo.newBuilder().setIsLooping(false)
                .setResourceName("$startPath${resourceData.startAnimation}")
            val startAnimationDark = resourceData.startAnimationDark
            if (!startAnimationDark.isNullOrEmpty()) {
                startBuilder.setResourceNameDark("$startPath$startAnimationDark")
            }
            startBuilder.build()
        } else {
            null
        }
        if (startVideo != null) {
            builder.setPopUpVideo(startVideo)
        }
    }
    //add dynamic video
    val videoPath = info.imagePath
    // The dynamic video takes the first entry of dynamicResourceList and sets a dark variant only
    // when the dark list is non-empty, as for the static image.
    val dialogVideo = if (data.dynamicResourceList.isEmpty()) {
        null
    } else {
        val videoBuilder = DialogVideo.newBuilder()
        videoBuilder.setResourceName("$videoPath${data.dynamicResourceList[0]}")
        val dynamicDarkResourceList = data.dynamicDarkResourceList
        if (dynamicDarkResourceList.isNotEmpty()) {
            videoBuilder.setResourceNameDark("$videoPath${dynamicDarkResourceList[0]}")
        }
        videoBuilder.build()
    }
    if (dialogVideo != null) {
        builder.setVideoResource(dialogVideo)
    }
    // Only CaltaVoViewData discovered by QR becomes QR_CODE_DEVICE; everything else is
    // PROTOCOL_DEVICE.
    val deviceType = when (viewData) {
        is CaltaVoViewData -> {
            if (viewData.discoveryType == DiscoveryType.DISCOVERY_TYPE_QR) {
                DeviceType2.QR_CODE_DEVICE
            } else {
                DeviceType2.PROTOCOL_DEVICE
            }
        }

        else -> {
            DeviceType2.PROTOCOL_DEVICE
        }
    }
    // bleTag carries the raw resolver value, not the upper-cased form sent in
    // extra_device_address.
    return DeviceInfo2.newBuilder()
        .setProtocolDeviceViewData(builder.build())
        .setBleTag(viewData.resolver.value)
        .setDeviceType(deviceType)
        .build()
}

/**
 * Maps each dialog state to its key in the configured map. Pair failure and authentication timeout
 * share "fast_pair_failure", and any unmapped state, like a missing key, gives null.
 */
fun getDialogStateData(dialogState: DialogState, map: Map<String, DialogStateData>): DialogStateData? {
    return when (dialogState) {
        DialogState.DEVICE_DISCOVERY -> map["discovery"]
        DialogState.CONNECT_CONFIRM -> map["connect_confirm"]
        DialogState.DEVICE_PAIR_PROCESS -> map["connecting"]
        DialogState.DEVICE_PAIR_CONNECTED_SUCCESS -> map["fast_pair_success"]
        DialogState.DEVICE_PAIR_CONNECTED_FAILED, DialogState.DEVICE_AUTHENTICATION_TIME_OUT -> map["fast_pair_failure"]
        DialogState.DEVICE_AUTHENTICATION -> map["code_auth"]
        DialogState.DEVICE_AUTHENTICATION_FAILED -> map["code_auth_failure"]
        DialogState.DEVICE_AUTHENTICATION_LIMIT -> map["code_auth_limit"]
        DialogState.DEVICE_RECONNECT_SUCCESS -> map["reconnect_success"]
        DialogState.DEVICE_RECONNECT_FAILED -> map["reconnect_failure"]
        DialogState.DEVICE_AUTHENTICATION_PROCESS -> map["remote_process"]
        else -> null
    }
}

/** The functions of this file in the object form that their callers use. */
object DialogViewDataConvertor {
    fun convert(viewData: DiscoveryViewData, dialogState: DialogState, info: ResourceInfo?, retryCount: Int?): DeviceInfo2? =
        ui.dialog.convert(viewData, dialogState, info, retryCount)

    /**
     * Performs the same lookup as getDialogStateData under a different name.
     */
    fun findDialogStateData(dialogState: DialogState, map: Map<String, DialogStateData>): DialogStateData? =
        getDialogStateData(dialogState, map)
}
