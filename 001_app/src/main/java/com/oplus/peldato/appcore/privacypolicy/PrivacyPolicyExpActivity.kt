package com.oplus.peldato.appcore.privacypolicy

import android.content.pm.ActivityInfo
import android.os.Bundle

import app.device6.DeviceInfoUtil

import com.garberex.appcompat.baseview.base.COUIBaseActivity
import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.peldato.appcore.R

import privacy.detail.DetailDDetailSectionSetup
import privacy.detail.DetailDSectionSetup
import privacy.detail.DetailSectionSetup
import privacy.detail.HelpDetailBSectionBinder as HelpSectionBinderA
import privacy.detail.HelpDetailCSectionBinder as HelpSectionBinderC
import privacy.detail.HelpTitleCDesOneSectionBinder as HelpSectionBinderN
import privacy.detail.HelpTitleAOneOneSectionBinder as HelpSectionBinderQ
import privacy.detail.HelpTitleBDesTwoSectionBinder as HelpSectionBinderS
import privacy.detail.HelpSectionsFive
import privacy.detail.HelpSectionsFour
import privacy.detail.HelpSectionsOne
import privacy.detail.HelpSectionsSix
import privacy.detail.HelpSectionsThree
import privacy.detail.HelpSectionsTwo
import privacy.detail.PolicySectionsSetup
import privacy.detail.PrivacyDetailSectionsBinder
import privacy.detail.PrivacyExtraSectionsBinder
import privacy.detail.PrivacyHelpSectionBinder
import privacy.detail.PrivacySectionBinder
import privacy.detail.PrivacyDetailFiveSectionBinder as PrivacySectionBinderR
import privacy.detail.PrivacySectionConfigA
import privacy.detail.PrivacySectionConfigB
import privacy.detail.PrivacySectionConfigC
import privacy.detail.PrivacySectionConfigD
import privacy.detail.PrivacySectionConfigE
import privacy.detail.PrivacySectionConfigF
import privacy.detail.PrivacySectionConfigG
import privacy.detail.PrivacySectionConfigH
import privacy.detail.PrivacySectionConfigI
import privacy.detail.PrivacySectionConfigJ
import privacy.detail.PrivacySectionsBinder
import privacy.detail.PrivacyTitleFormatter
import privacy.detail.SectionCallbackBinder
import privacy.detail.SectionDetailBinder
import privacy.detail.SectionDetailOneBinder
import privacy.detail.SectionDetailsFormatter
import privacy.detail.SectionFormatter
import privacy.detail.SectionHelpNineBinder
import privacy.detail.SectionHelpTitleBinder
import privacy.detail.SectionSimpleFormatter
import privacy.detail.SectionSingleBinder
import privacy.detail.SectionThreeStepFormatter
import privacy.detail.TitleBFourEightSectionSetup
import privacy.detail.TitleSixSectionSetup

class PrivacyPolicyExpActivity : COUIBaseActivity() {

    companion object {
        @JvmStatic
        fun getResourceString(context: PrivacyPolicyExpActivity, resId: Int): String {
            return context.resources.getString(resId)
        }
    }

    /**
     * Maps 0 to 1 and 1 to 2; any other value, including negatives, falls back to 1.
     */
    override fun d(configurationOrientation: Int): Int = when (configurationOrientation) {
        0 -> 1
        1 -> 2
        else -> 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only tablets follow the user's rotation setting; other devices keep the orientation
        // declared for this activity.
        if (DeviceInfoUtil.isPad()) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }

        // This must run before any findViewById below; before it, the lookups find no view and
        // apply would dereference null.
        this.setContentView(R.layout.activity_privacy_policy)

        this.findViewById<COUIToolbar>(R.id.exp_toolbar).apply {
            // An empty title keeps the toolbar free of text while still showing the up button.
            this.title = ""
            // supportActionBar is only non-null after this call, so the up-button line must stay
            // after it.
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        // Every block below looks up the same privacy_policy view, so splitting the calls into
        // blocks does not change the target. Calls run top to bottom in the order listed.
        findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy).apply {
            // Each helper is built with this activity, so it can reach resources such as
            // getResourceString above.
            a_2.k(this, PrivacyTitleFormatter(this@PrivacyPolicyExpActivity))
            a_2.h(this, DetailSectionSetup(this@PrivacyPolicyExpActivity))
            a_2.h(this, PrivacySectionConfigA(this@PrivacyPolicyExpActivity))
            a_2.h(this, PrivacySectionConfigH(this@PrivacyPolicyExpActivity))
            a_2.h(this, SectionDetailOneBinder(this@PrivacyPolicyExpActivity))
            a_2.h(this, PrivacySectionBinder(this@PrivacyPolicyExpActivity))
            a_2.h(this, PrivacySectionConfigB(this@PrivacyPolicyExpActivity))
            a_2.h(this, PrivacySectionBinderR(this@PrivacyPolicyExpActivity))
            a_2.h(this, HelpSectionsOne(this@PrivacyPolicyExpActivity))
        }

        // Adding, removing or reordering calls here changes the sequence in which the view
        // receives them.
        findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy).apply {
            a_2.h(this, SectionSimpleFormatter(this@PrivacyPolicyExpActivity))
            a_2.h(this, SectionFormatter(this@PrivacyPolicyExpActivity))
            a_2.h(this, PrivacySectionConfigC(this@PrivacyPolicyExpActivity))
            a_2.h(this, PrivacySectionConfigF(this@PrivacyPolicyExpActivity))
            a_2.h(this, PrivacyDetailSectionsBinder(this@PrivacyPolicyExpActivity))
            a_2.h(this, PrivacySectionConfigJ(this@PrivacyPolicyExpActivity))
        }

        findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy).apply {
            a_2.h(this, PrivacySectionsBinder(this@PrivacyPolicyExpActivity))
            a_2.h(this, TitleSixSectionSetup(this@PrivacyPolicyExpActivity))
            a_2.h(this, PrivacySectionConfigD(this@PrivacyPolicyExpActivity))
            a_2.h(this, PrivacySectionConfigI(this@PrivacyPolicyExpActivity))
            a_2.h(this, SectionHelpNineBinder(this@PrivacyPolicyExpActivity))
        }

        findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy).apply {
            a_2.h(this, PrivacySectionConfigE(this@PrivacyPolicyExpActivity))
            a_2.h(this, HelpSectionBinderA(this@PrivacyPolicyExpActivity))
            a_2.h(this, HelpSectionsTwo(this@PrivacyPolicyExpActivity))
            a_2.h(this, HelpSectionsThree(this@PrivacyPolicyExpActivity))
            a_2.h(this, SectionCallbackBinder(this@PrivacyPolicyExpActivity))
        }

        findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy).apply {
            a_2.h(this, HelpSectionBinderQ(this@PrivacyPolicyExpActivity))
            a_2.h(this, HelpSectionBinderS(this@PrivacyPolicyExpActivity))
            a_2.h(this, PrivacyHelpSectionBinder(this@PrivacyPolicyExpActivity))
            a_2.h(this, SectionDetailBinder(this@PrivacyPolicyExpActivity))
            a_2.h(this, DetailDDetailSectionSetup(this@PrivacyPolicyExpActivity))
        }

        findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy).apply {
            a_2.h(this, PolicySectionsSetup(this@PrivacyPolicyExpActivity))
            a_2.h(this, TitleBFourEightSectionSetup(this@PrivacyPolicyExpActivity))
            a_2.h(this, PrivacySectionConfigG(this@PrivacyPolicyExpActivity))
        }

        findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy).apply {
            a_2.h(this, SectionSingleBinder(this@PrivacyPolicyExpActivity))
            a_2.h(this, SectionHelpTitleBinder(this@PrivacyPolicyExpActivity))
            a_2.h(this, HelpSectionBinderN(this@PrivacyPolicyExpActivity))
            a_2.h(this, HelpSectionBinderC(this@PrivacyPolicyExpActivity))
        }

        findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy).apply {
            a_2.h(this, HelpSectionsFour(this@PrivacyPolicyExpActivity))
            a_2.h(this, SectionDetailsFormatter(this@PrivacyPolicyExpActivity))
            a_2.h(this, PrivacyExtraSectionsBinder(this@PrivacyPolicyExpActivity))
            a_2.h(this, DetailDSectionSetup(this@PrivacyPolicyExpActivity))
            a_2.h(this, HelpSectionsSix(this@PrivacyPolicyExpActivity))
            a_2.h(this, HelpSectionsFive(this@PrivacyPolicyExpActivity))
            a_2.h(this, SectionThreeStepFormatter(this@PrivacyPolicyExpActivity))
        }
    }
}
