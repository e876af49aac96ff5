/*
 * Opens a privacy policy screen when the permission update activity reports a link click, choosing
 * the domestic or the exported activity from a system area check.
 */
package com.oplus.peldato.appcore.permission.ui

import com.oplus.pantaconnect.appcore.permission.ui.PermissionUpdateActivity

import android.content.ComponentName
import android.content.Intent

import app.util2.SystemPropertyUtils

import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

import log2.UiLog

class PrivacyPolicyForwarder(private val activity: PermissionUpdateActivity) : PermissionUpdateActivity.OnLinkClickListener {
    override fun onLinkClick() {
        UiLog.logDebugTagged("PermissionUpdateActivity", "forward more detail")
        if (SystemPropertyUtils.isDomesticArea()) {
            // Both branches build the same explicit intent with FLAG_ACTIVITY_NEW_TASK and differ
            // only in the target class.
            activity.startActivity(Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setComponent(ComponentName(activity, PrivacyPolicyDomesticActivity::class.java)))
        } else {
            activity.startActivity(Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setComponent(ComponentName(activity, PrivacyPolicyExpActivity::class.java)))
        }
    }
}
