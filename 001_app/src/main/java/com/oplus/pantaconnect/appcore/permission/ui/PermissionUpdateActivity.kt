/*
 * Shows a privacy-policy alert dialog whose message carries a tappable link, and reports the
 * user's privacy choice. onCreate formats the message and covers each link text with a
 * ClickableLinkSpan. It then shows the dialog and sets LinkTouchHandler on the message view so the
 * spans receive taps. A span's index selects the OnLinkClickListener at the same position, here
 * PrivacyPolicyForwarder. finishDialog dismisses the dialog and finishes the activity.
 */
package com.oplus.pantaconnect.appcore.permission.ui

import com.oplus.peldato.appcore.permission.ui.PrivacyPolicyForwarder

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import config.AppConfig2
import app.ui.ObserverFunctionAdapter
import app.ui.PermissionUpdateOrientationCallback
import app.codec.CommonUtils
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.pantaconnect.appcore.R
import app.di3.ServiceContainer
import di.definition.DefinitionException
import app.device6.DisplaySizeUtil
import app.dialog.devicediscovery.DialogButtonListener
import app.dialog3.PermissionDialogClickListener
import fold.FoldManager
import log2.UiLog
import span.link.LinkTouchHandler
import statistics.StatisticsTracker

/**
 *  Pop-up permission upgrade dialog box.
 *
 */
class PermissionUpdateActivity : AppCompatActivity() {
    companion object {
        const val DEFAULT_FLAGS = 0
    }

    var dialog: AlertDialog? = null
    /**
     * Set from the intent_bundle extra in onCreate; it is null when that extra is absent.
     */
    var intentBundle: Bundle? = null
    /**
     * Resolved on the first reportPrivacyAgree call. A missing registration throws
     * DefinitionException.
     */
    val statisticsService by CommonUtils.lazyInit {
        ServiceContainer.instance.scope.registry.resolve(StatisticsTracker::class.java)
            ?: throw DefinitionException("can not resolve class: " + StatisticsTracker::class.java.name)
    }
    val agreeListener = PermissionDialogClickListener(this@PermissionUpdateActivity, 2)
    val quitListener = DialogButtonListener(this@PermissionUpdateActivity, 1)

    /**
     * Dismisses and clears the dialog only if one exists, then calls finish in every case.
     */
    fun finishDialog() {
        UiLog.logInfoTagged("PermissionUpdateActivity", "finishDialog")
        if (dialog != null) {
            dialog?.let {
                it.dismiss()
            }
            dialog = null
        }
        finish()
    }

    /**
     * Sends the string 1 for agree and 0 otherwise. For example, reportPrivacyAgree(false) sends
     * {privacy_agree=0}.
     */
    fun reportPrivacyAgree(agree: Boolean) {
        val map = mapOf(Pair("privacy_agree", if (agree) "1" else "0"))
        statisticsService.reportCommon("cloud_discovery_privacy_agree_event", "20210006", map)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intentBundle = intent.getBundleExtra("intent_bundle")

        DisplaySizeUtil.applyDisplayDensity(this@PermissionUpdateActivity)
        val tag = AppConfig2.tag
        AppConfig2.Holder.instance.attach(this)

        DisplaySizeUtil.applyStatusBarStyle(this@PermissionUpdateActivity)

        window?.apply {
            statusBarColor = Color.TRANSPARENT
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }
        FoldManager.getInstance(this).stateLiveData.observe(
            this,
            ObserverFunctionAdapter(PermissionUpdateOrientationCallback(this@PermissionUpdateActivity))
        )
        val builder = COUIAlertDialogBuilder(this@PermissionUpdateActivity)
        builder.k(getString(R.string.mac_privacy_policy_1))
        // Link texts and listeners are paired by position: the span over sourceText1[i] calls
        // clickListenerList[i].
        val sourceText1 = mutableListOf(getString(R.string.mac_privacy_policy_3))
        val clickListenerList: MutableList<OnLinkClickListener> = mutableListOf(
            PrivacyPolicyForwarder(this@PermissionUpdateActivity)
        )
        val sourceText2 = resources.getString(R.string.mac_privacy_policy_2, getString(R.string.mac_privacy_policy_3))
        val spannableStringBuilder = SpannableStringBuilder(sourceText2)
        sourceText1.forEachIndexed { index, text ->
            val start = sourceText2.indexOf(text)
            val end = start + (text).length
            val clickableSpan = ClickableLinkSpan(this@PermissionUpdateActivity, clickListenerList, index)
            spannableStringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        builder.f(spannableStringBuilder)
        builder.j(
            getString(R.string.oaf_grant_permission_agree_and_use),
            agreeListener
        )
        builder.h(getString(R.string.oaf_grant_permission_quit), quitListener)

        // Keeps the shown dialog so finishDialog can dismiss it. The message view is looked up
        // after show, once the dialog's views exist.
        dialog = builder.show()

        val queryMessageView = this@PermissionUpdateActivity.dialog?.findViewById<TextView>(android.R.id.message)
        // Without a movement method, a TextView does not pass taps to its ClickableSpans.
        queryMessageView?.movementMethod = LinkTouchHandler
    }

    /**
     * ClickableLinkSpan calls onLinkClick on the list entry at its own index.
     */
    interface OnLinkClickListener {
        fun onLinkClick()
    }

    override fun onDestroy() {
        super.onDestroy()
        UiLog.logInfoTagged("PermissionUpdateActivity", "onDestroy")
        finishDialog()
    }
}
