/*
 * Provides a vertical LinearLayout root for privacy policy content and a nested Section container.
 * Section's addView picks each child's top margin from that child's integer tag and the previous
 * child's tag.
 */
package com.garberex.appcompat.privacypolicy

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.get
import com.support.privacypolicy.R

open class COUIPrivacyPolicyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, 0) {
    final override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // Delegates straight to LinearLayout.
        super.setPadding(left, top, right, bottom)
    }

    init {
        orientation = VERTICAL
        // Opts this view out of the system's forced dark rendering.
        isForceDarkAllowed = false
    }

    class Section(context: Context) : LinearLayout(context) {

        override fun addView(child: View) {
            // The cases are checked in order, so a heading placed after a table gets the
            // small-title margin rather than the table margin. The first child gets a top margin
            // of 0.
            child.layoutParams = when {
                childCount == 0 -> createTopMarginParams()
                child.tagInt == TAG_HEADING -> createTopMarginParams(R.dimen.coui_component_privacy_policy_small_title_margin_top)
                // div 和上个元素的间隔
                (child.tagInt == TAG_TABLE && childCount > 0) ||
                    (childCount != 0 && this[childCount - 1].tagInt == TAG_TABLE) -> createTopMarginParams(R.dimen.coui_component_privacy_policy_table_margin_vertical)
                // 段落等其他元素和上个元素的间隔
                else -> createTopMarginParams(R.dimen.coui_component_privacy_policy_body_margin_top)
            }
            super.addView(child)
        }
    }
}
