/*
 * Shows the privacy policy screen that the forwarder opens when the device is not in the domestic
 * area. onCreate inflates a layout holding a toolbar and a COUIPrivacyPolicyView, then passes that
 * view a heading and a long, fixed sequence of section objects through PrivacyPageBuilders. Each
 * section object gets this activity as its only constructor argument. No state is kept between
 * calls, and the whole page is assembled again on every onCreate.
 */
package com.oplus.peldato.appcore.privacypolicy

import android.content.pm.ActivityInfo
import android.os.Bundle

import app.device6.DeviceInfoUtil

import com.garberex.appcompat.baseview.base.COUIBaseActivity
import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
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

/**
 * Beyond COUIBaseActivity, this subclass only overrides d and onCreate and declares no fields.
 */
class PrivacyPolicyExpActivity : COUIBaseActivity() {

    companion object {
        @JvmStatic
        fun getResourceString(context: PrivacyPolicyExpActivity, resId: Int): String {
            return context.resources.getString(resId)
        }
    }

    /**
     * Maps the input through a fixed table: 0 gives 1, 1 gives 2, and any other input, for example
     * 2 or a negative number, falls back to 1.
     */
    override fun d(configurationOrientation: Int): Int = when (configurationOrientation) {
        0 -> 1
        1 -> 2
        else -> 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The base class's onCreate runs before any layout work; Android throws
        // SuperNotCalledException if an Activity subclass skips it.
        super.onCreate(savedInstanceState)
        // Only on devices that DeviceInfoUtil reports as a pad is the requested orientation set to
        // follow the user's rotation setting; other devices keep the orientation declared for the
        // activity.
        if (DeviceInfoUtil.isPad()) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }

        // The layout must be set before any findViewById below; otherwise the toolbar and policy
        // view lookups return null, and the first property access in the apply blocks throws a
        // NullPointerException.
        this.setContentView(R.layout.activity_privacy_policy)

        this.findViewById<COUIToolbar>(R.id.exp_toolbar).apply {
            // The toolbar title is blanked before the toolbar becomes the support action bar, and
            // the up arrow is enabled afterwards; supportActionBar is read with ?. because its
            // getter is nullable.
            this.title = ""
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        // Every block below looks up the same R.id.privacy_policy view, so all eight apply scopes
        // act on one COUIPrivacyPolicyView in sequence; splitting the calls into blocks changes
        // nothing at run time.
        findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy).apply {
            // The heading goes in first through articleHeading, with a formatter built from this
            // activity, before any section call.
            PrivacyPageBuilders.articleHeading(this, PrivacyTitleFormatter(this@PrivacyPolicyExpActivity))
            // Each section call passes the view and a new section object built with this activity;
            // the calls run strictly in source order, so moving a line changes the order in which
            // sections reach the builder.
            PrivacyPageBuilders.section(this, DetailSectionSetup(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, PrivacySectionConfigA(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, PrivacySectionConfigH(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, SectionDetailOneBinder(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, PrivacySectionBinder(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, PrivacySectionConfigB(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, PrivacySectionBinderR(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, HelpSectionsOne(this@PrivacyPolicyExpActivity))
        }

        // The sequence continues on the same view; each section object is created once per
        // onCreate and never reused.
        findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy).apply {
            PrivacyPageBuilders.section(this, SectionSimpleFormatter(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, SectionFormatter(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, PrivacySectionConfigC(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, PrivacySectionConfigF(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, PrivacyDetailSectionsBinder(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, PrivacySectionConfigJ(this@PrivacyPolicyExpActivity))
        }

        findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy).apply {
            PrivacyPageBuilders.section(this, PrivacySectionsBinder(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, TitleSixSectionSetup(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, PrivacySectionConfigD(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, PrivacySectionConfigI(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, SectionHelpNineBinder(this@PrivacyPolicyExpActivity))
        }

        findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy).apply {
            PrivacyPageBuilders.section(this, PrivacySectionConfigE(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, HelpSectionBinderA(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, HelpSectionsTwo(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, HelpSectionsThree(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, SectionCallbackBinder(this@PrivacyPolicyExpActivity))
        }

        findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy).apply {
            PrivacyPageBuilders.section(this, HelpSectionBinderQ(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, HelpSectionBinderS(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, PrivacyHelpSectionBinder(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, SectionDetailBinder(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, DetailDDetailSectionSetup(this@PrivacyPolicyExpActivity))
        }

        findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy).apply {
            PrivacyPageBuilders.section(this, PolicySectionsSetup(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, TitleBFourEightSectionSetup(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, PrivacySectionConfigG(this@PrivacyPolicyExpActivity))
        }

        findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy).apply {
            PrivacyPageBuilders.section(this, SectionSingleBinder(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, SectionHelpTitleBinder(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, HelpSectionBinderN(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, HelpSectionBinderC(this@PrivacyPolicyExpActivity))
        }

        // This final block ends with SectionThreeStepFormatter as the last section handed to the
        // builder; when a configuration change recreates the activity, the whole page is rebuilt
        // from the heading down.
        findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy).apply {
            PrivacyPageBuilders.section(this, HelpSectionsFour(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, SectionDetailsFormatter(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, PrivacyExtraSectionsBinder(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, DetailDSectionSetup(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, HelpSectionsSix(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, HelpSectionsFive(this@PrivacyPolicyExpActivity))
            PrivacyPageBuilders.section(this, SectionThreeStepFormatter(this@PrivacyPolicyExpActivity))
        }
    }
}
