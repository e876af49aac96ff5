/*
 * Shows the domestic privacy policy and offers a snack-bar helper for that page. onCreate inflates
 * a view binding and sets up an untitled toolbar with an up arrow. It then fills one
 * COUIPrivacyPolicyView with a heading followed by a long run of section builders, applied in call
 * order. showSnackBar must be called after onCreate has set bindingView. It finds a host layout
 * above the binding root, inflates a COUISnackBar there and stores it in snackBar, so the next
 * call can reach the previous view.
 */
package com.oplus.peldato.appcore.enhanceservice

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.garberex.appcompat.baseview.base.COUIBaseActivity
import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.garberex.appcompat.snackbar.COUISnackBar
import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.databinding.PrivacyPolicyDomesticActivityBinding
import com.support.appcompat.R as AppCompatR
import com.support.snackbar.R as SnackBarR
import app.device6.DeviceInfoUtil
import privacy.policy.domestic.DomesticPrivacySectionsBuilder
import privacy.policy.domestic.DomesticSection1ContentBuilder
import privacy.policy.domestic.DomesticSection1SectionBuilder
import privacy.policy.domestic.DomesticSection8SectionBuilder
import privacy.policy.domestic.DomesticSectionsBinder
import privacy.policy.domestic.DomesticSectionsBinder2
import privacy.policy.domestic.DomesticSectionsBinder3
import privacy.policy.domestic.DomesticSectionsBinder4
import privacy.policy.domestic.DomesticSectionsFirstBuilder
import privacy.policy.domestic.DomesticSectionsFourthBuilder
import privacy.policy.domestic.DomesticSectionsSecondBuilder
import privacy.policy.domestic.DomesticSectionsThirdBuilder
import privacy.policy.domestic.DomesticTitleText
import privacy.policy.domestic.PrivacyPolicyClickListener
import privacy.policy.domestic.PrivacySection11SectionsBinder
import privacy.policy.domestic.PrivacySectionBinderA
import privacy.policy.domestic.PrivacySectionBinderB
import privacy.policy.domestic.PrivacySectionBinderC
import privacy.policy.domestic.PrivacySectionBinderD
import privacy.policy.domestic.PrivacySectionConfigurerB
import privacy.policy.domestic.PrivacySectionConfigurerI
import privacy.policy.domestic.PrivacySectionListBinder
import privacy.policy.domestic.PrivacySectionsBinder
import privacy.policy.domestic.PrivacySectionsConfigurer

class PrivacyPolicyDomesticActivity : COUIBaseActivity() {

    companion object {
        /** The page's default state, which PrivacyPolicyClickListener reads on each click. */
        @JvmField
        val defaultState: Int = 0

        /**
         * Throws IllegalArgumentException when no CoordinatorLayout or FrameLayout lies on the
         * path from the binding root upward.
         */
        fun showSnackBar(activity: PrivacyPolicyDomesticActivity, text: String) {
            val clickListener = PrivacyPolicyClickListener()
            // The snack bar from the previous call, if there is one, is passed through d() before
            // a new one is made.
            activity.snackBar?.d()
            val root: View = activity.bindingView.root
            var context: Context = root.context
            val bottomMargin = context.resources.getDimensionPixelSize(SnackBarR.dimen.coui_snack_bar_margin_bottom)
            // Walk up to a CoordinatorLayout or the content frame to host the snack bar
            var anchor: View? = root
            var parentGroup: ViewGroup? = null
            // The walk stops at the first CoordinatorLayout or at the FrameLayout with the content
            // id. Any other FrameLayout is remembered while the walk goes on, so if the walk runs
            // out without stopping, the highest FrameLayout seen is used. The walk ends when a
            // parent is not a View. Example: a root inside a LinearLayout inside the content frame
            // yields the content frame.
            do {
                if (anchor is CoordinatorLayout) {
                    parentGroup = anchor
                    break
                }
                if (anchor is FrameLayout) {
                    if (anchor.id == android.R.id.content) {
                        parentGroup = anchor
                        break
                    }
                    parentGroup = anchor
                }
                val parent: ViewParent? = anchor?.parent
                anchor = if (parent is View) parent else null
            } while (anchor != null)
            if (parentGroup == null) {
                throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")
            }
            val typedValue = TypedValue()
            // Both theme attributes must resolve. If either is missing, inflation uses a
            // Theme_COUI_Main wrapper and an error is logged; typedValue is only scratch space
            // here.
            if (!context.theme.resolveAttribute(AppCompatR.attr.couiColorSurfaceTop, typedValue, true)
                || !context.theme.resolveAttribute(AppCompatR.attr.couiColorPrimaryNeutral, typedValue, true)) {
                context = ContextThemeWrapper(context, AppCompatR.style.Theme_COUI_Main)
                Log.e("COUISnackBar", "Expected theme to define couiColorSurfaceTop and couiColorPrimaryNeutral.")
            }
            val snackBarView = LayoutInflater.from(context)
                .inflate(SnackBarR.layout.coui_snack_bar_show_layout, parentGroup, false) as COUISnackBar
            snackBarView.setContentText(text)
            snackBarView.setDuration(5000)
            snackBarView.setParent(parentGroup)
            val layoutParams = snackBarView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = bottomMargin
            // The view has not been laid out yet, so its height is 0 and this offset equals
            // bottomMargin, for example 24 px. It is reset to 0 before the view is shown.
            snackBarView.translationY = (snackBarView.height + bottomMargin).toFloat()
            var hasVisibleSnackBar = false
            // Each COUISnackBar child overwrites the flag, so it ends up holding the visibility of
            // the last one found. The new view is added only when that child is GONE or no such
            // child exists.
            for (index in 0 until parentGroup.childCount) {
                if (parentGroup.getChildAt(index) is COUISnackBar) {
                    hasVisibleSnackBar = parentGroup.getChildAt(index).visibility != View.GONE
                }
            }
            if (!hasVisibleSnackBar) {
                parentGroup.addView(snackBarView, layoutParams)
            }
            snackBarView.g(clickListener)
            // With a non-zero duration, such as the 5000 ms set above, the runnable in v is
            // removed and posted again after that many milliseconds. A null v schedules nothing
            // here.
            if (snackBarView.getDuration() != 0) {
                val dismissRunnable = snackBarView.v
                if (dismissRunnable != null) {
                    snackBarView.removeCallbacks(dismissRunnable)
                    snackBarView.postDelayed(snackBarView.v, snackBarView.getDuration().toLong())
                }
            }
            snackBarView.visibility = View.VISIBLE
            snackBarView.translationY = 0.0f
            snackBarView.c(true)
            // With clipChildren false, the snack bar can draw outside the host's bounds while it
            // is translated.
            if (snackBarView.parent is ViewGroup) {
                (snackBarView.parent as ViewGroup).clipChildren = false
            }
            activity.snackBar = snackBarView
        }
    }
    /**
     * Set in onCreate. showSnackBar reads its root, so calling it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bindingView: PrivacyPolicyDomesticActivityBinding
    /**
     * Latest view made by showSnackBar; null until the first call.
     */
    private var snackBar: COUISnackBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(DeviceInfoUtil.isPad()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
        // The binding root becomes the content view, and showSnackBar later starts its parent walk
        // from it.
        bindingView = PrivacyPolicyDomesticActivityBinding.inflate(layoutInflater)
        setContentView(bindingView.root)
        val toolbar: COUIToolbar = findViewById(R.id.policy_toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val privacyPolicyView: COUIPrivacyPolicyView = findViewById(R.id.privacy_policy)
        PrivacyPageBuilders.articleHeading(privacyPolicyView, DomesticTitleText(this))
        PrivacyPageBuilders.section(privacyPolicyView, PrivacySectionBinderC(this))
        PrivacyPageBuilders.section(privacyPolicyView, PrivacySectionConfigurerB(this))
        PrivacyPageBuilders.section(privacyPolicyView, DomesticSectionsBinder3(this))
        PrivacyPageBuilders.section(privacyPolicyView, DomesticSectionsFirstBuilder(this))
        // findViewById(R.id.privacy_policy) returns the same view held in privacyPolicyView, so
        // these calls add to the same page as the rest.
        PrivacyPageBuilders.section(findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy), DomesticSectionsBinder2(this))
        PrivacyPageBuilders.section(privacyPolicyView, DomesticSection1ContentBuilder(this))
        PrivacyPageBuilders.section(privacyPolicyView, DomesticSection1SectionBuilder(this))
        PrivacyPageBuilders.section(privacyPolicyView, PrivacySectionBinderB(this))
        PrivacyPageBuilders.section(privacyPolicyView, PrivacySectionConfigurerI(this))
        PrivacyPageBuilders.section(privacyPolicyView, DomesticSectionsBinder(this))
        PrivacyPageBuilders.section(privacyPolicyView, PrivacySectionListBinder(this))
        PrivacyPageBuilders.section(privacyPolicyView, DomesticSectionsThirdBuilder(this))
        PrivacyPageBuilders.section(privacyPolicyView, PrivacySectionBinderD(this))
        PrivacyPageBuilders.section(findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy), PrivacySectionBinderA(this))
        PrivacyPageBuilders.section(findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy), PrivacySectionsBinder(this))
        PrivacyPageBuilders.section(findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy), DomesticSectionsSecondBuilder(this))
        PrivacyPageBuilders.section(privacyPolicyView, DomesticSectionsFourthBuilder(this))
        PrivacyPageBuilders.section(privacyPolicyView, DomesticSection8SectionBuilder(this))
        PrivacyPageBuilders.section(privacyPolicyView, PrivacySectionsConfigurer(this))
        PrivacyPageBuilders.section(privacyPolicyView, DomesticSectionsBinder4(this))
        PrivacyPageBuilders.section(privacyPolicyView, PrivacySection11SectionsBinder(this))
        PrivacyPageBuilders.section(privacyPolicyView, DomesticPrivacySectionsBuilder(this))
    }

    /**
     * An orientation of 1 maps to 2; anything else maps to 1.
     */
    override fun d(orientation: Int): Int {
        return if (orientation != 1) {
            1
        } else {
            2
        }
    }
}
