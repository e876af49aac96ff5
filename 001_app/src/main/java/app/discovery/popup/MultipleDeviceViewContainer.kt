/*
 * Shows a dialog where several discovered devices can be swiped through horizontally. It has a dot
 * page indicator, and its confirm and cancel texts follow the device snapped into view. The
 * constructor inflates the layout and builds the binding by hand. getView must run once to wire
 * the recycler view, the scroll listener and the data observer; after that, bindDevice pushes
 * device lists into the adapter. Scrolling sends the visible device to updateDeviceView and the
 * indicator. Item removals go through the data observer, which either calls onDismiss when the
 * list is empty or moves to a valid position.
 */
package app.discovery.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.viewbinding.ViewBindings

import app.button.layout.ButtonLineTracker
import app.common.AppUtils
import app.device5.DeviceInfo2
import app.device6.DeviceInfoUtil
import app.device6.PermissionUtils
import app.dialog.devicediscovery.DialogCancelReference
import app.dialog.devicediscovery.DialogClickAdapter
import utils.CommonUtils
import app.popup.locate.DialogButtonListener
import app.popup.locate.DialogLinkListener
import com.garberex.appcompat.textview.COUITextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.databinding.DialogInformationLevelBinding
import com.oplus.peldato.appcore.databinding.DialogMultipleDeviceBinding
import com.oplus.pantaconnect.appcore.devicediscovery.ui.DialogActivity
import com.oplus.peldato.appcore.devicediscovery.ui.view.recyclerView.DeviceRecyclerViewAdapter
import com.oplus.peldato.appcore.devicediscovery.ui.view.recyclerView.RecycleViewDataObserver
import com.oplus.peldato.appcore.devicediscovery.ui.view.recyclerView.RecyclerViewScrollListener
import log2.UiLog
import nfc.touching.animation.ClickDispatcher
import ui.dialog.DialogUiState
import ui.listener.ClickHandler

/**
 * onDismiss is invoked by the data observer with the scroll listener's last first-visible position
 * once the adapter list becomes empty; the click listeners and the adapter receive this container
 * itself.
 */
class MultipleDeviceViewContainer(
    activity: DialogActivity,
    @JvmField internal val onConfirm: DialogClickAdapter,
    internal val onDismiss: DialogCancelReference
) : ViewContainer {

    private val context: Context = activity

    // Set once the recycler view and buttons have been configured on the first request.
    private var viewCreated = false

    private val binding: DialogMultipleDeviceBinding
    private val adapter: DeviceRecyclerViewAdapter = DeviceRecyclerViewAdapter(this)
    /**
     * Called with the position and device reached by scrolling; a null device leaves the texts and
     * indicator untouched. Its lastFirstVisiblePosition is also overwritten by the data observer
     * after a removal.
     */
    @JvmField internal val scrollListener =
        RecyclerViewScrollListener { position: Int, deviceInfo: DeviceInfo2? ->
            deviceInfo?.let {
                updateDeviceView(it)
                binding.informationLevel.pageIndicator.setCurrentPosition(position)
            }
        }

    /**
     * Only the first bindDevice call fills the texts from element 0; later calls rely on scrolling
     * and the data observer for that.
     */
    private var firstUpdate = true

    init {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_multiple_device, null)
        val rootLayout = view as ConstraintLayout
        val buttonClose = ViewBindings.findChildViewById<COUITextView>(view, R.id.button_close)
        val contentLevel = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.content_level)
        val informationLevel = ViewBindings.findChildViewById<View>(view, R.id.information_level)
        val recyclerView = ViewBindings.findChildViewById<COUIRecyclerView>(view, R.id.recycler_view)
        // The first missing view in this order is reported, so if both button_close and
        // recycler_view are absent only button_close appears in the exception.
        val missingId =
            when {
                buttonClose == null -> R.id.button_close
                contentLevel == null -> R.id.content_level
                informationLevel == null -> R.id.information_level
                recyclerView == null -> R.id.recycler_view
                else -> null
            }
        if (missingId != null) {
            val resourceName = view.getResources().getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }
        // The !! assertions cannot fire here, since a null for any of these views has already
        // thrown above.
        binding = DialogMultipleDeviceBinding(
            rootLayout,
            buttonClose!!,
            DialogInformationLevelBinding.bind(informationLevel!!),
            recyclerView!!
        )
    }

    /**
     * Dots appear only for two or more devices; the fade-in runs only when the indicator was not
     * already visible, so repeated binds do not restart it.
     */
    private fun updateDotsIndicator(deviceList: List<DeviceInfo2>) {
        UiLog.logDebugTagged(LAF_TAG, "updateDotsIndicator ${deviceList.size}")
        if (deviceList.size > 1) {
            binding.informationLevel.pageIndicator.setDotsCount(deviceList.size)
            if (binding.informationLevel.pageIndicator.visibility != View.VISIBLE) {
                CommonUtils.fadeIn(binding.informationLevel.pageIndicator)
                binding.informationLevel.pageIndicator.visibility = View.VISIBLE
            }
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space in the layout for one or zero
            // devices.
            binding.informationLevel.pageIndicator.visibility = View.INVISIBLE
        }
    }

    /**
     * Runs with the index of a removed item and keeps the displayed device, indicator and scroll
     * position consistent with the shrunken list.
     */
    private val dataObserver = RecycleViewDataObserver { index ->
        UiLog.logInfoTagged(LAF_TAG, "recycler view item removed: position - $index")
        if (adapter.currentList.isEmpty()) {
            UiLog.logDebugTagged(LAF_TAG, "receive cancel advertise, cancel dialog")
            onDismiss(scrollListener.lastFirstVisiblePosition)
        } else {
            val layoutManager = binding.recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                // LinearLayoutManager returns -1 when no item is fully visible, which the lower
                // clamp below turns into 0.
                var currentPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                // A removal before the shown item shifts it left by one. For example, with four
                // items showing position 2, removing index 0 gives 1. Removing index 3 while
                // showing 3 leaves 3, which the upper clamp reduces to 2.
                if (index < currentPosition) {
                    currentPosition -= 1
                }
                if (currentPosition > adapter.currentList.size - 1) {
                    currentPosition = adapter.currentList.size - 1
                }
                if (currentPosition < 0) { // Check lower boundary too
                    currentPosition = 0
                }

                scrollListener.lastFirstVisiblePosition = currentPosition
                binding.recyclerView.scrollToPosition(currentPosition)
                binding.informationLevel.pageIndicator.setCurrentPosition(currentPosition)
                // The full refresh is done after scrolling so that rebound items match the
                // corrected position.
                binding.recyclerView.adapter?.notifyDataSetChanged()
                val deviceInfo = adapter.currentList[currentPosition]
                updateDeviceView(deviceInfo)
                UiLog.logDebugTagged(LAF_TAG, "after remove item update position: $currentPosition")
            } else {
                UiLog.logErrorTagged(LAF_TAG, "fail get currentPosition")
            }
        }
    }

    /**
     * Idempotent: the first call configures the recycler view and buttons, and later calls just
     * return the same root view.
     */
    override fun getView(): View {
            if (viewCreated) {
                return binding.rootView
            }
            viewCreated = true
            binding.recyclerView.adapter = adapter
            binding.recyclerView.layoutManager = LinearLayoutManager(
                binding.recyclerView.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            binding.recyclerView.setHorizontalItemAlign(2)
            // Fling friction is 2.5 times the platform scroll friction, so a fling stops sooner.
            // The snap helper then settles on one device.
            binding.recyclerView.setHorizontalFlingFriction(ViewConfiguration.getScrollFriction() * 2.5f)
            binding.recyclerView.setHasFixedSize(true)
            binding.recyclerView.setItemViewCacheSize(0)
            binding.recyclerView.addOnScrollListener(scrollListener)
            binding.recyclerView.recycledViewPool.setMaxRecycledViews(1, 0)
            LinearSnapHelper().attachToRecyclerView(binding.recyclerView)
            // A second registration of the same observer throws IllegalStateException, which is
            // only logged here.
            try {
                adapter.registerAdapterDataObserver(dataObserver)
            } catch (e: IllegalStateException) {
                UiLog.logErrorTagged(LAF_TAG, "registerAdapterDataObserver $e")
            }
            with(binding.informationLevel) {
                twoButtonLevel.visibility = View.VISIBLE
                twoButtonLevel.twoButtonMode = true
                buttonSingleLarge.visibility = View.GONE
                buttonSingleSmall.visibility = View.GONE
                buttonCancel.setOnClickListener(ClickHandler(this@MultipleDeviceViewContainer, 3))

                buttonConfirm.setOnClickListener(ClickDispatcher(this@MultipleDeviceViewContainer, 1))

                buttonSingleLarge.setOnClickListener(DialogButtonListener(this@MultipleDeviceViewContainer, 4))
                buttonSingleBig?.setOnClickListener(DialogLinkListener(this@MultipleDeviceViewContainer, 4))
            }

            // titleText is optional in the binding, so no listener is set when it is absent.
            binding.titleText?.setOnClickListener(ClickDispatcher(this, 1))

            val buttonLineTracker = ButtonLineTracker()
            buttonLineTracker.attachButton(binding.informationLevel.buttonCancel)
            buttonLineTracker.attachButton(binding.informationLevel.buttonConfirm)
            // Buttons get one line only when single-line mode is supported and the device is
            // neither foldable nor a pad, or fold remapping is disabled, or it is folded. For
            // example, an unfolded foldable with remapping enabled gets two lines.
            if (PermissionUtils.isSingleLineSupported(context)
                && (!DeviceInfoUtil.isFoldDevice() && !DeviceInfoUtil.isPad()
                        || DeviceInfoUtil.isFoldRemapDisplayDisabled()
                        || !DeviceInfoUtil.isUnfolded(context))
            ) {
                binding.informationLevel.buttonConfirm.maxLines = 1
                binding.informationLevel.buttonCancel.maxLines = 1
            } else {
                binding.informationLevel.buttonConfirm.maxLines = 2
                binding.informationLevel.buttonCancel.maxLines = 2
            }
            return binding.rootView
        }

    /**
     * The adapter receives a fresh ArrayList copy of the list. The first call reads element 0, so
     * it expects at least one device.
     */
    override fun bindDevice(viewData: DialogUiState) {
        UiLog.logDebugTagged(LAF_TAG, "show multiple device dialog view")
        adapter.submitList(ArrayList(viewData.viewDataList))
        if (firstUpdate) {
            firstUpdate = false
            updateDeviceView(viewData.viewDataList[0])
            updateDotsIndicator(viewData.viewDataList)
        } else {
            updateDotsIndicator(viewData.viewDataList)
        }
    }

    /**
     * Fills the description and button texts for one device according to its type. Plugin devices
     * change only texts, while protocol and QR code devices also switch between the two-button row
     * and the single big button.
     */
    private fun updateDeviceView(deviceInfo: DeviceInfo2) {
        when (deviceInfo.deviceType) {
            DeviceInfo2.DeviceType2.PLUGIN_DEVICE -> {
                with(binding.informationLevel) {
                    buttonConfirm.text = deviceInfo.pluginViewData.primaryButtonDescription
                    buttonCancel.text = buttonCancel.resources.getString(R.string.oaf_grant_permission_cancel)
                    descriptionTextView.text = deviceInfo.pluginViewData.dialogTitle
                    descriptionSubTextView.text = deviceInfo.pluginViewData.drawableDes.description
                }
            }

            DeviceInfo2.DeviceType2.PROTOCOL_DEVICE, DeviceInfo2.DeviceType2.QR_CODE_DEVICE -> {
                // A protocol or QR code device with this fixed modelId gets the single big button
                // and visible title instead of the two-button row.
                val isApplyWatch = deviceInfo.protocolDeviceViewData.modelId == "27D49C"
                if (isApplyWatch) {
                    UiLog.logDebugTagged(LAF_TAG, "current device is Apple Watch")
                    binding.informationLevel.twoButtonLevel.visibility = View.GONE
                    binding.informationLevel.buttonSingleLarge.visibility = View.GONE
                    binding.informationLevel.buttonSingleSmall.visibility = View.GONE
                    binding.informationLevel.buttonSingleBig?.visibility = View.VISIBLE
                    binding.titleText?.visibility = View.VISIBLE
                    binding.informationLevel.buttonSingleBig?.text = deviceInfo.protocolDeviceViewData.primaryButtonDescription
                } else {
                    binding.informationLevel.twoButtonLevel.visibility = View.VISIBLE
                    binding.informationLevel.twoButtonLevel.twoButtonMode = true
                    binding.informationLevel.buttonSingleLarge.visibility = View.GONE
                    binding.informationLevel.buttonSingleSmall.visibility = View.GONE
                    binding.informationLevel.buttonSingleBig?.visibility = View.GONE
                    binding.titleText?.visibility = View.GONE
                    binding.informationLevel.buttonConfirm.text = deviceInfo.protocolDeviceViewData.primaryButtonDescription
                    binding.informationLevel.buttonCancel.text = binding.informationLevel.buttonCancel.resources.getString(R.string.oaf_grant_permission_cancel)
                }
                // An empty dialogTitle falls back to the Bluetooth name.
                binding.informationLevel.descriptionTextView.text = deviceInfo.protocolDeviceViewData.dialogTitle.takeIf {
                    it.isNotEmpty()
                } ?: deviceInfo.protocolDeviceViewData.bluetoothName
                binding.informationLevel.descriptionSubTextView.text = if (isApplyWatch) {
                    binding.informationLevel.descriptionSubTextView.context.getString(R.string.discovery_dialog_description)
                } else {
                    deviceInfo.protocolDeviceViewData.dialogDescription
                }
            }

            else -> {
                UiLog.logErrorTagged(LAF_TAG, "unknown device type, cannot update view")
            }
        }
        // The bidi wrap runs for every branch, including unknown types, where it rewraps whatever
        // text is already shown.
        binding.informationLevel.descriptionTextView.text = AppUtils.wrapBidiText(binding.informationLevel.descriptionTextView.text)
        binding.informationLevel.descriptionSubTextView.text = AppUtils.wrapBidiText(binding.informationLevel.descriptionSubTextView.text)
    }

    private companion object {
        private const val LAF_TAG = "MultipleDeviceViewContainer"
    }
}
