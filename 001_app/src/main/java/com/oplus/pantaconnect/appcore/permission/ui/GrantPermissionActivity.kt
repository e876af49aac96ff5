/*
 * Shows a bottom-sheet permission dialog that outside touches cannot cancel, and tears it down
 * when the activity stops or is destroyed. Construction resolves the shared Context and stores
 * isExportVersion's result in permissionGranted. onCreate uses that value to pick the layout,
 * wires the switches and buttons, rounds the launcher icon on a background executor, and registers
 * refresh and reload callbacks on the message bus. finishDialog dismisses the sheet, cancels
 * notification 101 and notifies the switch provider URI. onDestroy also unregisters both bus
 * topics.
 */
package com.oplus.pantaconnect.appcore.permission.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import config.AppConfig2
import app.ui.AppIconHandler
import app.ui.GrantPermissionOrientationCallback
import app.ui.GrantPermissionRefresher
import app.ui.GrantPermissionReloader
import app.ui.PermissionCheckedListener
import app.ui.PermissionDismissListener
import app.codec.CommonUtils
import com.garberex.appcompat.couiswitch.COUISwitch
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.statement.COUIFullPageStatement
import com.oplus.pantaconnect.appcore.R
import com.support.panel.R.style
import peldato.config.SystemSettingsReader
import app.di3.ServiceContainer
import di.definition.DefinitionException
import app.device6.DisplaySizeUtil
import app.device6.ExecutorHolder
import app.device6.NotificationUtil
import app.device6.RoundedBitmapTask
import app.di.ServiceLocator
import nfc.touching.animation.ClickDispatcher
import app.events.EventBusRegistry
import fold.FoldManager
import ui.listener.ClickHandler
import log2.AppCoreLog
import log2.UiLog
import sysevent.SysEventTopic

/**
 * Displays pop-up dialog boxes.
 *
 */
class GrantPermissionActivity : AppCompatActivity() {
    /**
     * Observers of this URI are notified every time finishDialog runs.
     */
    val switchProviderUri: Uri = Uri.parse("content://com.oplus.pantaconnect.settingslib.provider.switch_provider")
    /**
     * Resolved from the service registry on first access. A missing registration throws
     * DefinitionException instead of yielding null.
     */
    val context by CommonUtils.lazyInit {
        ServiceContainer.instance.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }
    val statusHelper: ServiceLocator
    val messageBus by CommonUtils.lazyInit {
        ServiceContainer.instance.scope.registry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }
    /**
     * Holds isExportVersion's result, or null when that result is a failure. Each check uses ==
     * true, so null takes the same path as false.
     */
    val permissionGranted: Boolean?

    init {
        // Resolves the context as soon as the activity is constructed.
        context
        statusHelper = ServiceLocator()
        // A local delegate, so the reader is looked up once during construction and not kept
        // afterwards.
        val settingsReader by CommonUtils.lazyInit {
            ServiceContainer.instance.scope.registry.resolve(SystemSettingsReader::class.java)
                ?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
        }
        permissionGranted = settingsReader.isExportVersion().getOrNull()
    }

    /**
     * Created with the activity. With the export layout, this one listener is attached to both
     * switches.
     */
    val checkedChangeListener = PermissionCheckedListener(this)
    val agreeClickListener = ClickHandler(this, 5)
    val cancelClickListener = ClickDispatcher(this, 3)
    var bottomSheetDialog: COUIBottomSheetDialog? = null
    var positionSwitch: COUISwitch? = null
    var nearbyDeviceSwitch: COUISwitch? = null

    /**
     * Dismisses and clears the sheet only while one exists. So when onStop and then onDestroy call
     * this, the second call skips that part but still notifies switchProviderUri. Notification 101
     * is cancelled only when hasActiveNotification reports permission_granted.
     */
    fun finishDialog() {
        UiLog.logInfoTagged("GrantPermissionActivity", "finishDialog")
        if (bottomSheetDialog != null) {
            if (NotificationUtil.hasActiveNotification("permission_granted")) {
                NotificationUtil.getNotificationManager()?.cancel(101)
            }

            bottomSheetDialog?.dismiss()
            bottomSheetDialog = null
        }
        context.contentResolver.notifyChange(switchProviderUri, null)
    }

    /**
     * Cancels the same notification as finishDialog. Passing 0, 0 to overridePendingTransition
     * closes the activity without a transition animation.
     */
    override fun finish() {
        super.finish()
        UiLog.logInfoTagged("GrantPermissionActivity", "finish")
        if (NotificationUtil.hasActiveNotification("permission_granted")) {
            NotificationUtil.getNotificationManager()?.cancel(101)
        }
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UiLog.logInfoTagged("GrantPermissionActivity", "onCreate")
        DisplaySizeUtil.applyDisplayDensity(this@GrantPermissionActivity)
        val tag = AppConfig2.tag
        AppConfig2.Holder.instance.attach(this)

        DisplaySizeUtil.applyStatusBarStyle(this@GrantPermissionActivity)

        // Registers the refresh callbacks on the message bus.
        messageBus.register(SysEventTopic.RefreshTopic, GrantPermissionRefresher(this@GrantPermissionActivity))
        messageBus.register(SysEventTopic.ReloadTopic, GrantPermissionReloader(this@GrantPermissionActivity))

        // A transparent status bar together with FLAG_LAYOUT_NO_LIMITS lets the window extend
        // under the system bars.
        window?.apply {
            statusBarColor = Color.TRANSPARENT
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }
        // The activity is the lifecycle owner here, so fold-state updates stop once it is
        // destroyed.
        FoldManager.getInstance(this).stateLiveData.observe(
            this,
            GrantPermissionOrientationCallback(this@GrantPermissionActivity)
        )
        bottomSheetDialog = COUIBottomSheetDialog(this, style.COUIFitContentBottomSheetDialog)
        bottomSheetDialog!!.setCanceledOnTouchOutside(false)
        bottomSheetDialog?.setOnDismissListener(PermissionDismissListener(this@GrantPermissionActivity))
        val statement = COUIFullPageStatement(this@GrantPermissionActivity)
        // Only a true value picks the layout with the position and nearby-device switches. False
        // or null gets the domestic layout, and both switch fields then stay null.
        val contentView = if (permissionGranted == true) {
            layoutInflater.inflate(R.layout.permission_request_dialog, null).apply {
                positionSwitch = this.findViewById(R.id.position_permission_button)
                nearbyDeviceSwitch = this.findViewById(R.id.nearby_device_permission_button)
                positionSwitch?.apply {
                    setOnCheckedChangeListener(checkedChangeListener)
                }
                nearbyDeviceSwitch?.apply {
                    setOnCheckedChangeListener(checkedChangeListener)
                }
            }
        } else {
            layoutInflater.inflate(R.layout.permission_request_dialog_domestic, null)
        }
        // The handler is bound to the main looper and to contentView. It goes to the background
        // task below along with the decoded icon.
        val handler = AppIconHandler(contentView, Looper.getMainLooper())
        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        // If the launcher icon cannot be decoded, only a warning is logged and no background task
        // starts.
        if (bitmap == null) {
            AppCoreLog.logWarnTagged("a0", "bitmap is null")
        } else {
            // Creates the shared ExecutorHolder at most once. The second null check inside the
            // lock stops a thread that waited on the lock from replacing an instance another
            // thread just made.
            if (ExecutorHolder.instance == null) {
                synchronized(ExecutorHolder::class.java) {
                    if (ExecutorHolder.instance == null) {
                        ExecutorHolder.instance = ExecutorHolder()
                    }
                }
            }
            ExecutorHolder.instance!!.executor.execute(RoundedBitmapTask(bitmap, handler))
        }
        val descriptionView =
            contentView.findViewById<TextView>(R.id.permission_description)
        // In the true case, the two strings are joined after a leading space. trim then removes
        // that space and any whitespace at either end.
        descriptionView.setText(
            if (permissionGranted == true)
                " ${resources.getString(R.string.oaf_grant_permission_oaf_description_all)}${resources.getString(R.string.oaf_grant_permission_agree_description)}".trim()
            else resources.getString(R.string.cast_quick_connect_summary_domestic_new)
        )
        val agreeButton = contentView.findViewById<Button>(R.id.permission_agree_button)
        val cancelButton = contentView.findViewById<TextView>(R.id.permission_cancel_text)

        agreeButton.setOnClickListener(agreeClickListener)
        cancelButton.setOnClickListener(cancelClickListener)

        // -1 is MATCH_PARENT, so contentView fills the statement in both directions as child 0.
        statement.addView(contentView, 0, ViewGroup.LayoutParams(-1, -1))
        statement.textDirection = View.TEXT_DIRECTION_LOCALE
        bottomSheetDialog?.behavior?.isDraggable = false
        bottomSheetDialog?.setContentView(statement)

        // Hide the drag handle.
        if (bottomSheetDialog?.dragableLinearLayout != null) {
            bottomSheetDialog?.dragableLinearLayout?.dragView?.visibility = View.INVISIBLE
        }
        bottomSheetDialog?.show()
    }

    /**
     * The sheet is dismissed before super.onDestroy, and the bus topics registered in onCreate are
     * released last.
     */
    override fun onDestroy() {
        finishDialog()
        super.onDestroy()
        UiLog.logInfoTagged("GrantPermissionActivity", "onDestroy")
        messageBus.unregister(SysEventTopic.RefreshTopic)
        messageBus.unregister(SysEventTopic.ReloadTopic)
    }

    /**
     * Every stop dismisses the sheet. Returning to the activity does not bring it back, because
     * onCreate is the only place it is built and shown.
     */
    override fun onStop() {
        super.onStop()
        UiLog.logInfoTagged("GrantPermissionActivity", "onStop")
        finishDialog()
    }
}
