/*
 * Shows the personal-information list page: onCreate sets the layout, blanks the toolbar title,
 * turns on the up arrow, then fills the policy view with one heading followed by one section.
 */
package com.oplus.peldato.appcore.enhanceservice

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.garberex.appcompat.baseview.base.COUIBaseActivity
import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.peldato.appcore.R
import app.device6.DeviceInfoUtil
import privacy.policy.domestic.PersonalListSection13Label
import privacy.policy.domestic.PersonalListSectionBinder

class PrivacyPersonalListActivity : COUIBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On pads the orientation follows the user's rotation setting; other devices keep whatever
        // orientation was otherwise requested.
        if(DeviceInfoUtil.isPad()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
        setContentView(R.layout.privacy_personal_list_activity)
        val toolbar: COUIToolbar = findViewById(R.id.personal_toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val privacyPersonalView: COUIPrivacyPolicyView = findViewById(R.id.privacy_personal_list)
        PrivacyPageBuilders.articleHeading(privacyPersonalView, PersonalListSection13Label(this))
        PrivacyPageBuilders.section(privacyPersonalView, PersonalListSectionBinder(this))
    }

    /**
     * Returns 2 only when orientation is 1; every other value, such as 0 or 2, returns 1.
     */
    override fun d(orientation: Int): Int {
        return if (orientation != 1) {
            1
        } else {
            2
        }
    }
}
