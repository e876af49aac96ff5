/*
 * Shows discovered accessory devices in a bottom-sheet dialog driven by DialogViewModel's UI
 * state. onCreate reads the device view data and a callback bundle from the launching intent and
 * hands them to the view model, then observes uiState. Each emitted state is routed by display
 * mode to a handler that creates the bottom panel once (while dialogPanel is null) and then binds
 * data into the current DialogView or swaps it for a new one. When a confirmed device needs WLAN,
 * the code either enables Wi-Fi directly or shows a permission dialog, and a broadcast receiver
 * resumes the flow once Wi-Fi reports enabled. Closing goes through finishDialog, which dismisses
 * the panel, releases view model data off the main thread and finishes the activity.
 */
package com.heytap.accessory.discovery.dialog

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider

import com.garberex.appcompat.dialog.COUISecurityAlertDialogBuilder
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.garberex.responsiveui.config.UIConfig
import com.heytap.accessory.R
import com.heytap.accessory.discovery.base.DialogCloseBaseActivity
import com.heytap.accessory.discovery.dialog.container.DiscoveryViewContainer
import com.heytap.accessory.discovery.dialog.viewmodel.DialogViewModel
import com.heytap.accessory.fastpaircore.sdk.seeker.controller.BaseViewData
import com.heytap.accessory.fastpaircore.sdk.seeker.controller.PluginViewData
import com.heytap.accessory.fastpaircore.seeker.controller.DialogViewData
import com.oplus.statistics.util.IntentUtils

import uistate.DialogUiState
import uistate.DialogUiMode

import utils.IntentExtras
import utils.DialogMediaController
import utils.ScreenUtils
import utils.SharedPreferencesUtil
import utils.WifiUtils
import utils.PluginUtils

import anim.ViewAnimator
import statistics.Analytics
import applog.AppLog
import tools.ImagePathResolver
import tools.DeviceUtils
import views.DialogView
import views.DialogViewFactory
import views.ContinueDialogView
import views.FoldDialogView
import helper.AppContext
import helper.MediaPlayerManager

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DialogActivity : DialogCloseBaseActivity() {
    private val tag = DialogActivity::class.java.simpleName

    /**
     * Jobs launched here run on the main thread; onDestroy cancels the scope, which also drops any
     * delayed finish or data release still pending.
     */
    private val coroutineScope = MainScope()

    private lateinit var viewModel: DialogViewModel
    private lateinit var continueCallback: ContinueCallback

    /**
     * Holds the savedInstanceState passed to onCreate; handleDeviceInfo loads device data only
     * when this is null, so a recreated activity relies on what the view model already holds.
     */
    private var bundle: Bundle? = null
    private var viewContainer: DialogView? = null
    /**
     * Null means the bottom sheet has not been built yet; every state handler checks this to
     * create it exactly once, and onDayNightChanged sets it back to null so the next state
     * rebuilds it.
     */
    private var dialogPanel: COUIBottomSheetDialog? = null

    private var lastUpdateTime: Long = 0

    /**
     * The currently shown WLAN permission dialog, kept so dismissWLANEDialog and onDayNightChanged
     * can test isShowing; exitMessageDialog is the builder that produced it.
     */
    private var alertDialog: AlertDialog? = null
    private var exitMessageDialog: COUISecurityAlertDialogBuilder? = null
    /**
     * Mirrors the checkbox in the WLAN dialog through onWlanDialogCheckChanged; the positive
     * button saves it, and a saved true makes handleConfirmedDevice enable Wi-Fi without showing
     * the dialog again.
     */
    private var requestEnableWLAN: Boolean = true

    private var wifiChangeReceiver: BroadcastReceiver? = null

    private var keyguardManager: KeyguardManager? = null

    /**
     * Last seen night-mode bits (uiMode masked with UI_MODE_NIGHT_MASK), set in onCreate and
     * compared in onConfigurationChanged to detect a day/night switch.
     */
    private var type = 0

    /**
     * Attached in onCreate before handleDeviceInfo runs, because both handleDeviceInfo and
     * forcePortraitIfFold read its fold status.
     */
    private lateinit var foldDeviceHelper: AppContext

    /**
     * Positive button of the WLAN dialog. If Wi-Fi already reports enabled, the flow continues at
     * once; otherwise the receiver is registered before Wi-Fi is requested, so the ENABLED
     * broadcast cannot arrive before anyone listens, and the receiver calls performContinue. In
     * both branches the checkbox state is then stored.
     */
    private val clickListener: DialogInterface.OnClickListener =
        DialogInterface.OnClickListener { dialog, which ->
            if (WifiUtils.isWifiEnabled(baseContext)) {
                WifiUtils.enableWifi(baseContext)
                viewModel.performContinue()
            } else {
                registerWifiChangeReceiver()
                WifiUtils.enableWifi(baseContext)
            }
            SharedPreferencesUtil(this).putWlanChecked(requestEnableWLAN)
        }

    /**
     * Negative button: asks the view model to show the connection type and drops any pending Wi-Fi
     * receiver, so a later Wi-Fi enable does not resume the flow.
     */
    private val cancelListener: DialogInterface.OnClickListener =
        DialogInterface.OnClickListener { dialog, which ->
            viewModel.showConnectType()
            unregisterWifiReceiver()
        }

    companion object

    /**
     * Callback handed to every DialogView built here; the single instance comes from
     * viewModel.getActivityCallback() in onCreate. onVideoCompletion has an empty default, so
     * implementers may skip it.
     */
    interface ContinueCallback {
        fun onVideoCompletion() {}

        fun onViewDataReady(viewData: BaseViewData)

        fun onError(errorCode: Int, errorMessage: String)
    }

    /**
     * Runs the deletion on a one-off single-thread executor; shutdown() right after execute lets
     * the queued task finish and the thread end without blocking onDestroy.
     */
    private fun clearCacheAsync() {
        val singleExecutor: ExecutorService = Executors.newSingleThreadExecutor()
        singleExecutor.execute {
            deleteCacheFiles(this@DialogActivity)
        }
        singleExecutor.shutdown()
    }

    private fun deleteCacheFiles(activity: DialogActivity) {
        // externalCacheDir is null when external storage is unavailable, so the internal cache
        // directory is used instead.
        val cacheDir = activity.externalCacheDir ?: activity.cacheDir
        val cachePath: String = cacheDir.absolutePath + File.separator
        val cacheDirFile = File(cachePath)
        if (!cacheDirFile.exists() || !cacheDirFile.isDirectory) {
            return
        }
        // list() returns null on an I/O error; both null and an empty array skip the loop, and
        // each listed name is passed to ImagePathResolver.deleteFile.
        val cacheFiles = cacheDirFile.list()
        if (cacheFiles != null && cacheFiles.isNotEmpty()) {
            for (fileName in cacheFiles) {
                val file = File(cachePath + File.separator + fileName)
                AppLog.d(tag, "delete cache file:$cachePath")
                ImagePathResolver.deleteFile(file)
            }
        }
    }

    /**
     * Acts only while the dialog is showing; the reference is then nulled so repeated calls are
     * no-ops and the next showWLANEDialog starts fresh.
     */
    private fun dismissWLANEDialog() {
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()
            alertDialog?.setOnDismissListener(null)
            alertDialog = null
        }
    }

    /**
     * Orientation is locked to portrait only when the fold status is FOLD; otherwise the
     * orientation chosen in onCreate stays.
     */
    private fun forcePortraitIfFold() {
        if (foldDeviceHelper.getFoldStatus() != UIConfig.Status.FOLD) {
            return
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Requires needWlanPermission; otherwise it only dismisses any current dialog. The first view
     * data's priority picks the message: priority 16 selects one string and every other value the
     * other. Any earlier dialog is dismissed first so at most one is open, and
     * setCancelable(false) leaves the two buttons as the only way out.
     */
    private fun showWLANEDialog(dialogUiState: DialogUiState) {
        AppLog.i(
            tag,
            "display Dialog for permission to enable wifi and location service.")
        if (dialogUiState.needWlanPermission) {
            val viewData = dialogUiState.viewDataList[0]
            val priority = viewData.priority
            AppLog.d(tag, "permission dialog connect type : $priority")

            val message =
                if (priority == 16) {
                    getString(2131755302)
                } else {
                    getString(2131755298)
                }
            dismissWLANEDialog()
            exitMessageDialog =
                COUISecurityAlertDialogBuilder(this, 2131820863).apply {
                    setCancelable(false)
                    setTitle(getString(2131755299))
                    setMessage(message)
                    f0(true)
                    e0(getString(2131755240))
                    h0 { which, isChecked -> onWlanDialogCheckChanged(which, isChecked) }

                    setNegativeButton(getString(2131755284), cancelListener)
                    setPositiveButton(getString(2131755297), clickListener)
                    N(Gravity.CENTER)
                    M(2131820576)
                }
            // show() returns the AlertDialog, which is stored so later calls can check and dismiss
            // it.
            alertDialog = exitMessageDialog?.show()
        } else {
            alertDialog?.dismiss()
        }
    }

    /**
     * dialogPanel and viewContainer are assigned inside apply before setContentView, so the
     * content comes from the new container. Touch-outside cancel, back cancel and dragging are all
     * turned off, leaving the code paths that call dismiss as the way to close it.
     */
    private fun showBottomAlertDialog(q: DialogView) {
        AppLog.d(tag, "createBottomAlertDialog")
        val dialog =
            COUIBottomSheetDialog(this, 2131820998).apply {
                dialogPanel = this
                viewContainer = q
                setCanceledOnTouchOutside(false)
                setContentView(viewContainer?.getView(context))
                E0()?.apply {
                    dragView?.apply { visibility = View.GONE }
                }

                x1(false)
                setCancelable(false)
                w1(true)
                behavior.apply { isDraggable = false }
                show()
                E1(false)
            }
        AppLog.d(tag, "createBottomAlertDialog checkIsPadDevice:${ScreenUtils.checkIsPadDevice()}")
        AppLog.d(tag, "createBottomAlertDialog checkIsFoldDevice:${ScreenUtils.checkIsFoldDevice()}")
        // Value passed to W1 by device class: pad gets 418 dp; a small foldable gets -1 when
        // unfolded or in portrait, else 562 dp; other foldables get 418 dp unfolded, 562 dp in
        // landscape, else -1; every other device gets 562 dp in landscape and -1 in portrait. For
        // example, a phone in portrait gets -1.
        if (ScreenUtils.checkIsPadDevice()) {
            dialogPanel?.W1(DeviceUtils.dp2px(this, 418.0f))
        } else if (ScreenUtils.checkIsFoldDevice()) {
            var isUnFold = false
            // The unfolded state is read here from ResponsiveUIConfig, not from foldDeviceHelper.
            val uiStatus =
                ResponsiveUIConfig.getDefault(this).uiStatus
            if (uiStatus.value == UIConfig.Status.UNFOLD) {
                isUnFold = true
            }
            AppLog.d(tag, "createBottomAlertDialog isUnFold:$isUnFold")
            if (ScreenUtils.isSmallFoldDevice()) {
                AppLog.d(tag, "createBottomAlertDialog IsFoldDevice  is small device")
                if (isUnFold || !DeviceUtils.isLandscape(this)) {
                    dialogPanel?.W1(-1)
                } else {
                    dialogPanel?.W1(DeviceUtils.dp2px(this, 562.0f))
                }
            } else {
                if (isUnFold) {
                    dialogPanel?.W1(DeviceUtils.dp2px(this, 418.0f))
                } else if (DeviceUtils.isLandscape(this)) {
                    dialogPanel?.W1(DeviceUtils.dp2px(this, 562.0f))
                } else {
                    dialogPanel?.W1(-1)
                }
            }
        } else if (DeviceUtils.isLandscape(this)) {
            dialogPanel?.W1(DeviceUtils.dp2px(this, 562.0f))
        } else {
            dialogPanel?.W1(-1)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    fun updatePanelFragment(baseViewData: BaseViewData?) {
        AppLog.i(tag, "updatePanelFragment")
        if (baseViewData == null) {
            AppLog.i(tag, "updatePanelFragment baseviewdata = null")
            finishDialog()
            return
        }
        if (baseViewData is PluginViewData) {
            replaceBottomPanel(
                ContinueDialogView(continueCallback),
                baseViewData)
            return
        }
        if (baseViewData !is DialogViewData) {
            AppLog.e(tag, "invalid view data type")
            return
        }
        // With no visible panel there is nothing to swap into, so only the title is surfaced as a
        // toast and nothing is scheduled.
        if (dialogPanel == null || dialogPanel?.isShowing == false) {
            AppLog.i(
                tag,
                "bottom dialog and bottom panel is dismiss, show toast: ${baseViewData.title}")
            Toast.makeText(this, baseViewData.title, Toast.LENGTH_SHORT).show()
            return
        }
        DialogViewFactory.create(continueCallback, baseViewData).apply {
            if (this is FoldDialogView) {
                forcePortraitIfFold()
            }
            replaceBottomPanel(this, baseViewData)
        }
        scheduleAutoCancel((baseViewData)) { finishDialog() }
    }

    /**
     * True only for DialogViewData that has a video and whose current activity intent carries a
     * device_view_type other than 3; plugin data and any other type give false. The result decides
     * video playback in handleSingleDeviceDiscovery and singleDevice in handleDeviceInfo.
     */
    private fun shouldShowWlanDialog(viewData: BaseViewData): Boolean {
        if (viewData is PluginViewData) {
            return false
        }
        return if (viewData is DialogViewData) {
            PluginUtils.hasVideo(viewData) &&
                IntentUtils.getIntExtra(intent, "device_view_type", 0) != 3
        } else {
            false
        }
    }

    /**
     * On devices that are not foldable the dialog finishes at once. On foldables a 300 ms job is
     * stored on the view model, replacing any earlier one; onRestoreInstanceState cancels it, so a
     * restore inside that window keeps the dialog open.
     */
    private fun delayFinishDialog() {
        AppLog.d(tag, "delayFinishDialog")
        if (isFinishing) {
            AppLog.i(tag, "is finishing")
            return
        }
        if (!ScreenUtils.checkIsFoldDevice()) {
            finishDialog()
        } else {
            cancelDelayFinishJob()
            viewModel.delayFinishJob =
                coroutineScope.launch() {
                    AppLog.i(tag, "launch delay finish dialog 300ms")
                    delay(300)
                    finishDialog()
                }
        }
    }

    /**
     * The new view replaces every child of the old view's parent, and the old view's avatar gets a
     * 340 animation. If the old view had no ViewGroup parent, nothing is swapped, but data is
     * still bound to the new container.
     */
    private fun replaceBottomPanel(q: DialogView, viewData: BaseViewData) {
        // The old view must be fetched before viewContainer is reassigned, because afterwards only
        // the new container is reachable.
        val oldView = viewContainer?.getView(this)
        viewContainer = q
        val parent = oldView?.parent as? ViewGroup
        val newView = viewContainer?.getView(this)
        newView?.apply {
            parent?.removeAllViews()
            val imageView = oldView?.findViewById<View>(R.id.dialog_avatar)
            imageView?.let { ViewAnimator.animate(it, 340) }
            parent?.addView(newView)
        }
        viewContainer?.bindData(this, viewData)
    }

    /**
     * The file path is the media directory for the heading plus the video name; a second path is
     * built only when a second video name exists. The texture view is made visible before playback
     * starts on it.
     */
    private fun startPlayMp4(viewData: DialogViewData) {
        val mediaDir = DialogMediaController.getMediaDir(applicationContext, viewData.heading)
        val filePath = mediaDir + PluginUtils.getVideoName(viewData)
        var secondFilePath: String? = null
        PluginUtils.getSecondVideoName(viewData)?.let {
            secondFilePath = mediaDir + PluginUtils.getSecondVideoName(viewData)
        }
        val textureView =
            viewContainer?.getView(this)?.findViewById<TextureView>(R.id.dialog_texture_view)
        textureView?.apply {
            visibility = View.VISIBLE
        }
        AppLog.e(tag, "handleStartPlayMp4 secondSource is$secondFilePath")
        MediaPlayerManager.play(filePath, secondFilePath, textureView, viewData, null)
    }

    /**
     * Called from onCreate and again on every onNewIntent, so the callbacks from the latest intent
     * replace earlier ones; a missing bundle is only logged.
     */
    private fun handleExtraBundle(intent: Intent) {
        val extraBundle: Bundle? = IntentExtras.getBundleExtra(intent, "extra_device_bundle")
        if (extraBundle != null) {
            viewModel.bindCallbacks(extraBundle)
        } else {
            AppLog.e(
                tag, "mIDialogEventInnerCallback binder is null, cannot return click message.")
        }
    }

    /**
     * Runs only on a fresh start. Missing device_info finishes the activity. Since && binds
     * tighter than ||, singleDevice is true when the device is folded and in landscape, or when
     * shouldShowWlanDialog is false; for example, an unfolded device with a video and type 1 gets
     * false.
     */
    private fun handleDeviceInfo() {
        if (bundle == null) {
            val phoneViewData =
                IntentExtras.getSerializableExtra(intent, "device_info")
                    as BaseViewData?
            if (phoneViewData == null) {
                AppLog.e(tag, "view data invalid")
                finish()
                return
            }
            if (foldDeviceHelper.getFoldStatus() == UIConfig.Status.FOLD &&
                DeviceUtils.isLandscape(this) ||
                !shouldShowWlanDialog(phoneViewData)) {
                viewModel.singleDevice = true
            } else {
                viewModel.singleDevice = false
            }

            // The start time is recorded before addDevice, so it precedes any state emitted for
            // this device.
            viewModel.startTime = System.currentTimeMillis()
            viewModel.addDevice(phoneViewData)
            recordShowTime()
            Analytics.reportShow()
            // An activity_from of 1 adds a second analytics report on top of the generic show
            // report.
            if (IntentExtras.getIntExtra(intent, "activity_from", 0) == 1) {
                Analytics.reportShowFromActivity()
            }
        }
    }

    /**
     * The panel's dismiss listener is cleared before dismissing, so the teardown itself triggers
     * no dismiss handling. dialogPanel becomes null and the view model is reset, so the next
     * observed state rebuilds the panel.
     */
    private fun onDayNightChanged() {
        val dismiss: Boolean
        if (alertDialog?.isShowing == true) {
            dismissWLANEDialog()
            dismiss = true
        } else {
            dismiss = false
        }
        AppLog.d(tag, "onDayNightChanged isWlanShowing:$dismiss")
        dialogPanel?.apply {
            setOnDismissListener(null)
            dismiss()
        }
        dialogPanel = null
        viewModel.resetDialog()
    }

    /**
     * Cancels all of this app's notifications; runs in onCreate and on every new intent.
     */
    private fun cancelAllNotifications() {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }

    /**
     * An empty list finishes the activity. The panel is created once, with the DialogViewData
     * uiState as connection type (0 for other data). In the video case playback starts first and
     * binding waits 1700 ms; otherwise data binds at once into whatever container is current.
     */
    private fun handleSingleDeviceDiscovery(dialogUiState: DialogUiState) {
        if (dialogUiState.viewDataList.size < 1) {
            AppLog.e(tag, "observe - view data size out of bound")
            finish()
            return
        }
        var connectionType = 0
        val phoneViewData = dialogUiState.viewDataList[0]
        if (dialogPanel == null) {
            if (phoneViewData is DialogViewData) {
                connectionType = (phoneViewData).uiState
            }
            showBottomAlertDialog(ContinueDialogView(continueCallback, connectionType))
        }
        val shouldShowWlanDialog = shouldShowWlanDialog(phoneViewData)
        if (shouldShowWlanDialog) {
            startPlayMp4(phoneViewData as DialogViewData)
            // bind the view data after the video has started
            Handler(mainLooper).postDelayed({
                viewContainer?.bindData(this, phoneViewData)
            }, 1700L)
        } else {
            viewContainer?.bindData(this, phoneViewData)
        }
    }

    /**
     * The first state creates a DiscoveryViewContainer bound to the first item when there is one.
     * Every state then submits the whole list, but only while the current container is still a
     * DiscoveryViewContainer; after replaceBottomPanel has swapped in another view, the list is
     * not submitted.
     */
    private fun handleMultipleDeviceDiscovery(dialogUiState: DialogUiState) {
        if (dialogPanel == null) {
            showBottomAlertDialog(DiscoveryViewContainer(viewModel))
            if (dialogUiState.viewDataList.size > 0) {
                val viewData = dialogUiState.viewDataList[0]
                viewContainer?.bindData(this, viewData)
            }
        }
        AppLog.d(tag, "observe - base view data list change")
        val q = viewContainer
        if (q is DiscoveryViewContainer) {
            q.submitDataList(dialogUiState.viewDataList)
        }
    }

    /**
     * With a visible panel, finish waits 300 ms after dismiss; otherwise the activity finishes
     * immediately. Both paths start the view model data release first.
     */
    private fun finishDialog() {
        if (dialogPanel != null && dialogPanel!!.isShowing) {
            AppLog.d(tag, "dismiss dialog")
            dialogPanel?.dismiss()
            afterFinishDialog()
            coroutineScope.launch {
                delay(300L)
                finish()
            }
        } else {
            afterFinishDialog()
            finish()
        }
    }

    /**
     * An empty list finishes the activity. If the panel does not exist yet it is built from the
     * factory, and updatePanelFragment then swaps in a fresh view and schedules auto-cancel, even
     * right after creation. When WLAN is needed, a stored true preference enables Wi-Fi directly;
     * otherwise the permission dialog is shown.
     */
    private fun handleConfirmedDevice(dialogUiState: DialogUiState) {
        if (dialogUiState.viewDataList.size < 1) {
            AppLog.e(tag, "observe - view data size out of bound")
            finish()
            return
        }
        val phoneViewData = dialogUiState.viewDataList[0]
        AppLog.d(tag, "bottom dialog is showing: ${dialogPanel?.isShowing}")
        if (dialogPanel == null) {
            showBottomAlertDialog(DialogViewFactory.create(continueCallback, phoneViewData))
        }

        updatePanelFragment(phoneViewData)
        if (dialogUiState.needWlanPermission) {
            val sharedPreferencesUtil = SharedPreferencesUtil(this)
            val request = sharedPreferencesUtil.getWlanChecked()
            AppLog.d(tag, "SharedPreferencesUtil WLAN $request")
            if (request) {
                enableWlanAndRefresh()
            } else {
                showWLANEDialog(dialogUiState)
            }
        }
    }

    override fun finish() {
        super.finish()
        AppLog.d(tag, "real finish")
        // Must follow super.finish() to replace the exit transition with no animation.
        overridePendingTransition(0, 0) // ignore the dialog exit animation
    }

    override fun isAutoCloseEnabled(): Boolean {
        return true
    }

    /**
     * ResponsiveUIConfig is told first so later fold checks see the new state. A full teardown via
     * onDayNightChanged happens only when the night-mode bits change, for example from
     * UI_MODE_NIGHT_NO (0x10) to UI_MODE_NIGHT_YES (0x20); other changes keep the panel.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        AppLog.d(tag, "onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        ResponsiveUIConfig.getDefault(this).onActivityConfigChanged(newConfig)
        dismissDialog()
        dialogPanel?.l2(newConfig)

        val activityUiMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (activityUiMode != type) {
            AppLog.d(tag, "ui mode change, now: $activityUiMode")
            type = activityUiMode
            onDayNightChanged()
        }
    }

    private fun observeDialogUiState() {
        // The LiveData observer is tied to this activity's lifecycle; each state is dispatched by
        // displayMode, and unknown modes are only logged.
        viewModel.uiState.observe(this) { dialogUiState ->
            AppLog.d(tag, "collect dialog ui state: ${dialogUiState.displayMode}")
            when (dialogUiState.displayMode) {
                DialogUiMode.MULTIPLE_DEVICE_DISCOVERY ->
                    handleMultipleDeviceDiscovery(dialogUiState)
                DialogUiMode.SINGLE_DEVICE_DISCOVERY -> handleSingleDeviceDiscovery(dialogUiState)
                DialogUiMode.SINGLE_DEVICE_CONFIRMED -> handleConfirmedDevice(dialogUiState)
                DialogUiMode.DIALOG_CANCEL -> finishDialog()
                else -> AppLog.e(tag, "ignore display condition: ${dialogUiState.displayMode}")
            }
        }
    }

    /**
     * The saved state is kept in bundle, but super receives null, so it is used here only as a
     * fresh-start flag. The view model and continueCallback must exist before handleExtraBundle,
     * handleDeviceInfo and the observer run, and foldDeviceHelper must be attached before
     * handleDeviceInfo reads the fold status.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = savedInstanceState
        super.onCreate(null)
        AppLog.i(tag, "onCreate")

        cancelAllNotifications()
        dismissDialog()
        com.garberex.appcompat.theme.a_2.h().a(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.statusBarColor = Color.TRANSPARENT
        type = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        keyguardManager = applicationContext.getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        // Locks the orientation to whichever one the screen has at launch.
        requestedOrientation =
            if (!DeviceUtils.isLandscape(this)) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        foldDeviceHelper = AppContext(this)
        foldDeviceHelper.attach(this)
        viewModel = ViewModelProvider(this)[DialogViewModel::class.java]
        continueCallback = viewModel.getActivityCallback()

        val intentFromExtra: Intent = intent
        handleExtraBundle(intentFromExtra)
        handleDeviceInfo()
        observeDialogUiState()
    }

    /**
     * releaseData runs on the IO dispatcher in a child of coroutineScope, so it stays off the main
     * thread, and cancelling the scope also cancels it.
     */
    private fun afterFinishDialog() {
        AppLog.d(tag, "afterFinishDialog")
        coroutineScope.launch {
            launch(Dispatchers.IO) {
                resetViewModel()
            }
        }
    }

    private fun resetViewModel() {
        viewModel.releaseData()
    }

    /**
     * Cancels and clears the stored job so delayFinishDialog can start a fresh one.
     */
    private fun cancelDelayFinishJob() {
        AppLog.d(tag, "cancelDelayFinishDialogJob")
        viewModel.delayFinishJob?.cancel()
        viewModel.delayFinishJob = null
    }

    /**
     * Dialogs, the Wi-Fi receiver and the media player are released before the scope is cancelled;
     * cache deletion continues on its own executor thread.
     */
    override fun onDestroy() {
        AppLog.i(tag, "onDestroy")
        clearCacheAsync()
        dismissWLANEDialog()
        if (dialogPanel != null && dialogPanel!!.isShowing) {
            dialogPanel?.dismiss()
        }
        unregisterWifiReceiver()
        MediaPlayerManager.getInstance().release()
        coroutineScope.cancel()
        super.onDestroy()
    }

    /**
     * Only device_view_type 2 or 3 adds the device to the view model; other values add nothing,
     * but the callback bundle is rebound in every case.
     */
    override fun onNewIntent(intent: Intent) {
        AppLog.d(tag, "onNewIntent")
        super.onNewIntent(intent)
        cancelAllNotifications()
        val viewData = IntentExtras.getSerializableExtra(intent, "device_info") as BaseViewData?

        when (IntentExtras.getIntExtra(intent, "device_view_type", 0)) {
            2, 3 -> {
                viewModel.addDevice(viewData!!)
            }
        }
        handleExtraBundle(intent)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        AppLog.d(tag, "onRestoreInstanceState")
        // Drops a pending delayed finish started by onStop before the activity was recreated.
        cancelDelayFinishJob()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AppLog.d(tag, "onSaveInstanceState")
    }

    /**
     * With ringing set, the dialog stays. With a locked keyguard it also stays, and only an
     * unlocked screen starts delayFinishDialog; if keyguardManager is null nothing happens.
     */
    override fun onStop() {
        super.onStop()
        AppLog.d(tag, "onStop")
        if (this.ringing) {
            return
        }
        val keyguardManager = this.keyguardManager
        if (keyguardManager != null) {
            if (keyguardManager.isKeyguardLocked) {
                AppLog.d(tag, "screen lock")
            } else {
                AppLog.d(tag, "screen unlock")
                delayFinishDialog() // finish dialog
            }
        }
    }

    /**
     * Only isChecked is kept; checkedId is not used.
     */
    private fun onWlanDialogCheckChanged(checkedId: Int, isChecked: Boolean) {
        this.requestEnableWLAN = isChecked
        AppLog.i(tag, "displayWLANPermissionDialog Selected $isChecked")
    }

    private fun recordShowTime() {
        lastUpdateTime = System.currentTimeMillis()
    }

    override fun onDialogDismiss(intent: Intent) {
        finishDialog()
    }

    /**
     * Unregisters first so at most one receiver is ever registered. A missing state extra counts
     * as DISABLED; intermediate states such as ENABLING are ignored, and the first ENABLED
     * broadcast continues the flow once, then removes the receiver.
     */
    private fun registerWifiChangeReceiver() {
        unregisterWifiReceiver()
        wifiChangeReceiver =
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (intent.action == WifiManager.WIFI_STATE_CHANGED_ACTION) {
                        val wifiState =
                            intent.getIntExtra(
                                WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED)
                        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                            viewModel.performContinue()
                            unregisterWifiReceiver()
                        }
                    }
                }
            }
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        registerReceiver(wifiChangeReceiver, intentFilter)
    }

    /**
     * Does nothing when no receiver is registered, so callers invoke it without checking first.
     */
    private fun unregisterWifiReceiver() {
        if (wifiChangeReceiver != null) {
            unregisterReceiver(wifiChangeReceiver)
            wifiChangeReceiver = null
        }
    }

    /**
     * Same branches as the positive button, minus storing the checkbox; used when the stored
     * preference already allows enabling Wi-Fi.
     */
    private fun enableWlanAndRefresh() {
        if (WifiUtils.isWifiEnabled(baseContext)) {
            WifiUtils.enableWifi(baseContext)
            viewModel.performContinue()
        } else {
            registerWifiChangeReceiver()
            WifiUtils.enableWifi(baseContext)
        }
    }
}
