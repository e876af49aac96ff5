/*
 * Shows a traffic-consumption dialog pinned to the bottom of the screen, which can't be cancelled
 * and is raised as an application overlay, and keeps the activity open until the dialog is closed
 * through finishDialog. onCreate sets up the window for edge-to-edge drawing and starts observing
 * the fold state. It then builds and shows the dialog and registers a handler on the event bus for
 * Topic44. finishDialog undoes this in reverse: it dismisses the dialog, unregisters the topic and
 * finishes the activity.
 */
package com.oplus.peldato.appcore.brabeza

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.activity.result.ReminderCheckListener
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.dialog.devicediscovery.ReminderButtonListener
import app.dialog3.MultiActionClickListener
import app.device6.DisplaySizeUtil
import app.di3.ServiceContainer
import app.events.EventBusRegistry
import config.AppConfig2
import com.garberex.appcompat.dialog.COUISecurityAlertDialogBuilder
import com.oplus.peldato.appcore.R
import com.support.dialog.R as SupportR
import di.definition.DefinitionException
import fold.FoldManager
import hotspot.listener.StateCallback
import log2.UiLog
import sysevent.SysEventTopic
import brabeza.ui.DismissDialogHandler
import brabeza.ui.FunctionObserver
import brabeza.ui.BrabeZaOrientationHandler

/**
 * Activity that shows a traffic consumption reminder dialog.
 */
class BrabeZaActivity : AppCompatActivity() {

    /**
     * Resolved from the service registry on the first read of value; if the registry returns null,
     * that read throws DefinitionException rather than yielding null.
     */
    @JvmField val trafficDataLazy: Lazy<StateCallback> = lazy {
        ServiceContainer.scope.registry.resolve(StateCallback::class.java)
            ?: throw DefinitionException("can not resolve class: " + StateCallback::class.java.name)
    }

    /**
     * First read at the end of onCreate, so a missing registration throws after the dialog has
     * already been shown.
     */
    private val trafficStoreLazy: Lazy<EventBusRegistry> = lazy {
        ServiceContainer.scope.registry.resolve(EventBusRegistry::class.java)
            ?: throw DefinitionException("can not resolve class: " + EventBusRegistry::class.java.name)
    }

    /**
     * Holds the dialog from its creation in onCreate until finishDialog sets it back to null.
     */
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getBundleExtra("intent_bundle")

        DisplaySizeUtil.applyDisplayDensity(this)

        val screenInfo = AppConfig2.defaultValue
        AppConfig2.ScreenInitializer.init(this)

        DisplaySizeUtil.applyStatusBarStyle(this)
        // A transparent status bar together with FLAG_LAYOUT_NO_LIMITS lets the window's content
        // draw underneath the system bars.
        window?.let { activityWindow ->
            activityWindow.statusBarColor = Color.TRANSPARENT
            activityWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activityWindow.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }

        FoldManager.get(this).state.observe(
            this,
            FunctionObserver(BrabeZaOrientationHandler(this))
        )

        UiLog.logDebugTagged("BrabeZaActivity", "showTrafficDialog")
        val dialogBuilder = COUISecurityAlertDialogBuilder(this, SupportR.style.COUIAlertDialog_Bottom)
        // Back presses and outside taps do not close the dialog, so it leaves the screen only
        // through its buttons or through finishDialog.
        dialogBuilder.setCancelable(false)
        dialogBuilder.k(getString(R.string.dialog_traffic_consumption_title))
        dialogBuilder.f(getString(R.string.dialog_traffic_consumption_content))
        dialogBuilder.R_2 = false
        dialogBuilder.S = getString(R.string.oaf_dialog_request_button_no_tip)
        dialogBuilder.T = ReminderCheckListener(this, 5)
        dialogBuilder.h(getString(R.string.oaf_grant_permission_cancel), cancelListener)
        dialogBuilder.j(getString(R.string.dialog_traffic_comsumption_continue), continueListener)
        dialogBuilder.b = Gravity.BOTTOM
        dialogBuilder.c = SupportR.style.Animation_COUI_Dialog

        dialog = dialogBuilder.create()

        // TYPE_APPLICATION_OVERLAY needs the overlay permission on Android, and showing this
        // window without that permission fails.
        dialog?.window?.let { dialogWindow ->
            dialogWindow.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        }

        dialog?.show()

        // The handler receives this activity, and finishDialog unregisters the same topic.
        trafficStoreLazy.value.register(SysEventTopic.Topic44, DismissDialogHandler(this))
    }

    @JvmField var dialogShowing = false

    /**
     * Property initializers run when the activity is constructed, before onCreate, so both
     * listeners already exist when the builder uses them, even though they are declared below.
     */
    private val continueListener = MultiActionClickListener(this, 2)

    private val cancelListener = ReminderButtonListener(this, 1)

    /**
     * The safe calls make the dismiss and null-out steps no-ops if this runs twice. Dismissing
     * before finish() removes the dialog window before the activity goes away.
     */
    public fun finishDialog() {
        UiLog.logInfoTagged("BrabeZaActivity", "finishDialog")
        dialog?.dismiss()
        dialog = null
        trafficStoreLazy.value.unregister(SysEventTopic.Topic44)
        finish()
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
