/*
 * Builds and fills the single-device discovery dialog: the constructor inflates and binds the
 * layout, getView wires the buttons once, and bindDevice fills the view from a DialogUiState
 * according to the device type. Plugin devices take their icon or video from resources loaded out
 * of a plugin jar whose path is kept in shared preferences. Protocol and QR-code devices show
 * either an image file or a video copied from device-protected storage into the cache. User
 * choices leave through onDeviceSelected, with an action number and sometimes a model id, or
 * through onCancel. Video and file work runs in coroutines on the supplied scope, and file copies
 * move to Dispatchers.IO.
 */
package app.discovery.popup

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.button.layout.ButtonLineTracker
import app.common.AppUtils
import app.device5.DeviceInfo2
import app.device5.NotificationDialogInfo
import app.device5.ProtocolDeviceViewData
import app.plugin.util.PluginFileUtils
import app.device6.DeviceInfoUtil as DeviceUtils
import app.device6.PermissionUtils
import app.codec.CommonUtils
import app.codec.fadeIn
import app.proto.PantaUtils
import app.util2.AppContextUtils
import com.garberex.appcompat.textview.COUITextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.databinding.DialogInformationLevelBinding
import com.oplus.peldato.appcore.databinding.DialogSingleDeviceBinding
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import com.oplus.peldato.plugin.PluginResourceUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log2.UiLog
import media.player.DispatchRunnable
import media.player.MediaPlayerUtil
import ui.dialog.DialogUiState
import ui.dialog.resolveImageResourceName
import ui.dialog.getViewData

/**
 * Callers should call getView before bindDevice, because getView sets listeners on buttonSingleBig
 * and nameText that would otherwise replace the model-specific listeners bindDevice installs.
 */
open class SingleDeviceViewContainer(
    activity: DialogActivity,
    private val onDeviceSelected: (action: Int, modelId: String) -> Unit,
    private val onClose: () -> Unit,
    @JvmField internal val onCancel: () -> Unit,
    private val scope: CoroutineScope,
) : ViewContainer {

    /**
     * Set by the first getView call, so later calls return the same root view without wiring the
     * listeners again.
     */
    internal var viewInitialized = false

    private val context: Context = activity

    /**
     * Inflated with no parent and bound at construction; bindView throws if a required child view
     * is missing, so a broken layout fails when the object is built rather than when it is shown.
     */
    internal val binding = bindView(
        LayoutInflater.from(activity).inflate(R.layout.dialog_single_device, null, false)
    )

    override fun getView(): View {
        // Later calls skip all setup and hand back the view that is already wired.
        if (viewInitialized) {
            return binding.rootView
        }
        viewInitialized = true
        with(binding.informationLevel) {
            buttonSingleSmall.visibility = View.GONE
            buttonSingleLarge.visibility = View.GONE
            twoButtonLevel.visibility = View.VISIBLE
            twoButtonLevel.needResetTextSize = true
            // Each button fades out the information level before it reports the choice, so the
            // dialog content hides even if the callback keeps the dialog open.
            buttonCancel.setOnClickListener {
                CommonUtils.fadeOut(rootView)
                onCancel()
            }
            buttonConfirm.setOnClickListener {
                CommonUtils.fadeOut(rootView)
                onDeviceSelected(ProtocolDeviceViewData.motionAction.ACTION_TOUCH.number, "")
            }
            buttonSingleBig?.setOnClickListener {
                CommonUtils.fadeOut(rootView)
                onDeviceSelected(ProtocolDeviceViewData.motionAction.ACTION_POP_UP.number, "")
            }
        }

        // The default tap on the name reports UNRECOGNIZED with an empty model id; bindDevice
        // replaces this listener for one model id.
        binding.nameText?.setOnClickListener {
            onDeviceSelected(ProtocolDeviceViewData.motionAction.UNRECOGNIZED.number, "")
        }

        // Both two-button-row buttons are registered with the same tracker.
        val buttonLineTracker = ButtonLineTracker()
        buttonLineTracker.attachButton(binding.informationLevel.buttonCancel)
        buttonLineTracker.attachButton(binding.informationLevel.buttonConfirm)

        // 两个按钮描述限制行数为一行，避免小屏两个按钮显示不全
        if (PermissionUtils.isLargeTextEnabled(context)
            && (!DeviceUtils.isPad() && !DeviceUtils.isFoldDevice()
                    || DeviceUtils.isFoldRemapDisplayDisabled() || !DeviceUtils.isUnfolded(context))
        ) {
            // Worked cases: with large text on a phone that is neither pad nor foldable, each
            // label gets one line. With large text on an unfolded foldable whose remapping is
            // enabled, each label gets two lines. Without large text, both labels always get two
            // lines.
            binding.informationLevel.buttonConfirm.maxLines = 1
            binding.informationLevel.buttonCancel.maxLines = 1
        } else {
            binding.informationLevel.buttonConfirm.maxLines = 2
            binding.informationLevel.buttonCancel.maxLines = 2
        }

        return binding.rootView
    }

    override fun bindDevice(state: DialogUiState) {
        // The device type picks one of three paths: plugin, protocol or QR code, or log-only for
        // anything else.
        val dialogViewData = state.getViewData()

        when (dialogViewData.deviceType) {
            DeviceInfo2.DeviceType2.PLUGIN_DEVICE -> {
                val pluginViewData = dialogViewData.getPluginViewData()
                UiLog.d(
                    LOG_TAG, "show plugin device view"
                )

                // information level
                val description = pluginViewData.dialogTitle
                val descriptionSub = pluginViewData.drawableDes.description
                binding.informationLevel.descriptionTextView.text = description
                binding.informationLevel.descriptionSubTextView.text = descriptionSub
                // The bidi wrap is applied to the text just stored, so the title and subtitle keep
                // their direction when mixed with right-to-left UI text.
                binding.informationLevel.descriptionTextView.text =
                    AppUtils.wrapBidiText(binding.informationLevel.descriptionTextView.text)
                binding.informationLevel.descriptionSubTextView.text =
                    AppUtils.wrapBidiText(binding.informationLevel.descriptionSubTextView.text)
                binding.informationLevel.buttonConfirm.text =
                    pluginViewData.primaryButtonDescription
                binding.informationLevel.buttonCancel.text =
                    binding.rootView.resources.getString(R.string.oaf_grant_permission_cancel)

                // Labels are set before the icon or video loads, so the text shows even if
                // showPluginDevice returns early on a missing plugin record.
                showPluginDevice(pluginViewData)
            }

            DeviceInfo2.DeviceType2.QR_CODE_DEVICE, DeviceInfo2.DeviceType2.PROTOCOL_DEVICE -> {
                val protocolDeviceViewData = dialogViewData.getProtocolDeviceViewData()
                UiLog.d(
                    LOG_TAG, "showProtocolDeviceView=${protocolDeviceViewData.modelId}"
                )
                UiLog.d(
                    LOG_TAG, "showProtocolDevice=${protocolDeviceViewData.dialogDescription}"
                )

                // 有些设备需要特殊处理下弹窗样式
                if (protocolDeviceViewData.modelId == "27D49C") {
                    // For this single model id, the two-button row is replaced by one big button
                    // that reports ACTION_WECHAT, and the name text is shown and reports
                    // ACTION_TOUCH. Both callbacks carry the model id instead of an empty string.
                    UiLog.d(LOG_TAG, "current show device is Apple Watch")
                    binding.nameText?.visibility = View.VISIBLE
                    // information level
                    with(binding.informationLevel) {
                        buttonCancel.visibility = View.GONE
                        buttonConfirm.visibility = View.GONE
                        buttonSingleLarge.visibility = View.GONE
                        buttonSingleBig?.visibility = View.VISIBLE
                        buttonSingleBig?.text = protocolDeviceViewData.primaryButtonDescription
                        buttonSingleBig?.setOnClickListener {
                            onDeviceSelected(
                                ProtocolDeviceViewData.motionAction.ACTION_WECHAT.number,
                                protocolDeviceViewData.modelId
                            )
                        }
                    }
                    binding.nameText?.setOnClickListener {
                        onDeviceSelected(
                            ProtocolDeviceViewData.motionAction.ACTION_TOUCH.number,
                            protocolDeviceViewData.modelId
                        )
                    }
                }

                if (protocolDeviceViewData.hasPopUpVideo()) {
                    if (protocolDeviceViewData.hasPopUpVideo()) {
                        binding.icon.visibility = View.GONE
                        binding.previewFirstAppCenter.visibility = View.VISIBLE
                        // The button row stays hidden for 1700 ms while the popup video starts in
                        // a second coroutine, so the delay does not hold up playback. The text and
                        // buttons then fade in through showProtocolText.
                        scope.launch {
                            binding.informationLevel.twoButtonLevel.visibility = View.GONE
                            delay(1700)
                            showProtocolText(protocolDeviceViewData)
                        }

                        scope.launch {
                            displayProtocolDevicePopupVideo(protocolDeviceViewData)
                        }
                    } else {
                        UiLog.e(LOG_TAG, "has no pop up video, cannot play")
                    }
                } else {
                    // With no popup video, the image or resource video and the text are shown
                    // together at once.
                    showProtocolImage(protocolDeviceViewData)
                    showProtocolText(protocolDeviceViewData)
                }
            }

            else -> {
                // Other device types leave the view as getView built it, with empty texts.
                UiLog.w(LOG_TAG, "unknown device type")
            }
        }
    }

    /**
     * Uses the external cache when it exists, otherwise the internal cache. For example, model id
     * ABC gives "<cache>/modelId/ABC/", with a trailing separator so file names can be appended
     * directly.
     */
    internal fun modelCachePath(context: Context, modelId: String): String {
        val rootDir = if ((context.getExternalCacheDir() == null)) {
            context.getCacheDir()
        } else {
            context.getExternalCacheDir()
        }
        return rootDir.toString() + File.separator + "modelId" + File.separator + modelId + File.separator
    }

    /**
     * Same layout as modelCachePath but under the files directory of the device-protected context.
     * showProtocolImage copies videos from this path into the cache path.
     */
    internal fun filesModelPath(context: Context, modelId: String): String {
        val rootDir = AppContextUtils.getDeviceProtectedContext(context).filesDir.absolutePath
        return rootDir + File.separator + "modelId" + File.separator + modelId + File.separator
    }

    /**
     * Plugin assets are copied here. The trailing separator lets showPluginDevice append the asset
     * path to build the file path.
     */
    private fun pluginCacheDir(context: Context): String {
        val cacheDir =
            if (context.externalCacheDir == null) context.cacheDir else context.externalCacheDir
        return cacheDir.toString() + File.separator + "plugins" + File.separator
    }

    internal fun showPluginDevice(pluginViewData: NotificationDialogInfo) {
        val packageName = pluginViewData.packageName
        // The jar path is looked up by package name in the "PluginRecord" preferences. When there
        // is no record, dialogResourceContext stays null and the method returns after logging.
        val jarFile = context.applicationContext.getSharedPreferences("PluginRecord", Context.MODE_PRIVATE)
            .getString(packageName, null)
        // getOrThrow rethrows any failure to load the plugin resources, so a bad jar makes this
        // method throw instead of taking the null branch.
        val dialogResourceContext = jarFile?.let {
            PluginResourceUtils.loadPluginResources(
                context, it
            ).getOrThrow()
        }

        if (dialogResourceContext == null) {
            UiLog.e(LOG_TAG, "plugin resource context is null")
            return
        }

        val assetPath = pluginViewData.drawableDes.assetPath

        // An empty asset path means a static drawable, resolved by id against the plugin's own
        // resources rather than the app's.
        if (assetPath.isEmpty()) {
            binding.icon.setImageDrawable(
                dialogResourceContext.resources.getDrawable(pluginViewData.drawableDes.drawableId)
            )
        } else {
            val secondPreview = binding.previewSecondFirstAppCenter
            // The asset is copied on the IO dispatcher, and playback is posted only after the copy
            // finishes.
            scope.launch {
                withContext(Dispatchers.IO) {
                    val targetDir = pluginCacheDir(context)
                    PluginFileUtils.copyStreamToFile(
                        dialogResourceContext.resources.assets.open(assetPath),
                        targetDir,
                        assetPath
                    )
                }
                // The player path is the cache directory plus the asset path, the same directory
                // and name passed to the copy. For example, "<cache>/plugins/" plus "intro.mp4".
                val mp4Path = pluginCacheDir(context) + assetPath
                val videoParam =
                    ProtocolDeviceViewData.DialogVideo.newBuilder().setResourceName(mp4Path)
                        .build()
                // Posting runs playback on the view's message queue. Here onCancel is passed to
                // the runnable, while the protocol path passes null.
                secondPreview.post(
                    DispatchRunnable(secondPreview, null, videoParam, onCancel, 0)
                )
            }
        }
    }

    internal fun showProtocolImage(protocolDeviceViewData: ProtocolDeviceViewData) {
        val isNightMode = PantaUtils.isNightMode(context)
        // With a video resource, the icon is hidden in favour of the preview surface, and the mp4
        // files are first copied from device-protected storage into the model cache path.
        if (protocolDeviceViewData.hasVideoResource()) {
            binding.icon.visibility = View.GONE
            binding.previewFirstAppCenter.visibility = View.VISIBLE
            scope.launch {
                withContext(Dispatchers.IO) {
                    MediaPlayerUtil.copyMp4Files(
                        filesModelPath(context, protocolDeviceViewData.modelId),
                        modelCachePath(context, protocolDeviceViewData.modelId)
                    )
                }

                val videoResource = protocolDeviceViewData.getVideoResource()
                val firstPreview = binding.previewFirstAppCenter
                // Posted after the copy, so the runnable starts on the UI thread only once the
                // files are in place.
                firstPreview.post(
                    DispatchRunnable(firstPreview, null, videoResource, null, 0)
                )
            }
        } else {
            binding.icon.visibility = View.VISIBLE
            binding.previewFirstAppCenter.visibility = View.GONE
            // The image file is chosen by night mode. A file that does not exist falls back to the
            // bundled connection-failed image instead of showing an empty icon.
            val resourceName =
                resolveImageResourceName(protocolDeviceViewData, isNightMode)
            val resourceFile = File(resourceName)
            if (!resourceFile.exists()) {
                UiLog.e(LOG_TAG, "image resource is not exist")
                binding.icon.setImageResource(R.mipmap.image_connected_failed)
            } else {
                val uri = Uri.fromFile(resourceFile)
                binding.icon.setImageURI(uri)
            }
        }
    }

    private fun showProtocolText(protocolDeviceViewData: ProtocolDeviceViewData) {
        // An empty dialog title falls back to the Bluetooth name. For example, a title of "" with
        // Bluetooth name "Buds" displays "Buds".
        binding.informationLevel.descriptionTextView.text =
            protocolDeviceViewData.dialogTitle.takeIf { it.isNotEmpty() } ?: run {
                val bluetoothName = protocolDeviceViewData.bluetoothName
                bluetoothName
            }
        // The special model id always shows a fixed app string as its subtitle instead of the
        // description the device supplies.
        binding.informationLevel.descriptionSubTextView.text =
            if (protocolDeviceViewData.modelId == "27D49C") {
                context.getString(R.string.discovery_dialog_description)
            } else {
                protocolDeviceViewData.dialogDescription
            }
        binding.informationLevel.descriptionTextView.text =
            AppUtils.wrapBidiText(binding.informationLevel.descriptionTextView.text)
        binding.informationLevel.descriptionSubTextView.text =
            AppUtils.wrapBidiText(binding.informationLevel.descriptionSubTextView.text)
        binding.informationLevel.buttonConfirm.text =
            protocolDeviceViewData.primaryButtonDescription
        binding.informationLevel.buttonCancel.text =
            binding.rootView.resources.getString(R.string.oaf_grant_permission_cancel)
        // Makes the button row visible again, since the popup-video path hides it, then fades in
        // the whole information level.
        binding.informationLevel.twoButtonLevel.visibility = View.VISIBLE
        CommonUtils.fadeIn(binding.informationLevel.rootView)
    }

    /**
     * Looks up each required child in turn and builds the binding only when all are found. Any
     * lookup that returns null leaves the labeled block early.
     */
    private fun bindView(view: View): DialogSingleDeviceBinding {
        val rootView = view
        // id of the view currently being looked up, reported if it is missing
        var id = R.id.button_close
        // The labeled run lets each missing view jump past the return, out to the throw below,
        // with id still holding the ID that failed.
        run findViews@{
            val buttonClose = ViewBindings.findChildViewById<COUITextView>(view, id)
            if (buttonClose == null) {
                return@findViews
            }
            id = R.id.content_level
            val contentLevelBinding = ViewBindings.findChildViewById<ConstraintLayout>(view, id)
            if (contentLevelBinding == null) {
                return@findViews
            }
            id = R.id.device_image_view
            val deviceImageView = ViewBindings.findChildViewById<ImageView>(view, id)
            if (deviceImageView == null) {
                return@findViews
            }
            id = R.id.device_texture_view_large
            val deviceTextureViewLarge = ViewBindings.findChildViewById<TextureView>(view, id)
            if (deviceTextureViewLarge == null) {
                return@findViews
            }
            id = R.id.device_texture_view_small
            val deviceTextureViewSmall = ViewBindings.findChildViewById<TextureView>(view, id)
            if (deviceTextureViewSmall == null) {
                return@findViews
            }
            id = R.id.information_level
            val setInformationLevel = ViewBindings.findChildViewById<View>(view, id)
            if (setInformationLevel == null) {
                return@findViews
            }

            // The nested information-level layout gets its own binding, reached through
            // binding.informationLevel.
            val componentBinding = DialogInformationLevelBinding.bind(setInformationLevel)

            return DialogSingleDeviceBinding(
                rootView,
                buttonClose,
                deviceImageView,
                deviceTextureViewLarge,
                deviceTextureViewSmall,
                componentBinding
            )
        }
        // For example, if device_image_view is missing, the exception message carries that view's
        // full resource name.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    companion object {
        private const val LOG_TAG = "SingleDeviceViewContainer"
    }
}
