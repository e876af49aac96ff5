/*
 * Builds a styled body for one help entry: invoke wraps the given TextView and a full description
 * string in a LinkTextBuilder, then returns that builder for HelpTitleCDesOneSectionBinder to use
 * as an article body.
 */
package privacy.detail

import android.widget.TextView
import app.mapping.AppUtils
import app.mapping.createTextViewHelper
import app.text.span.LinkTextBuilder
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleCDesOneHighlighter(private val activity: PrivacyPolicyExpActivity) : (TextView) -> LinkTextBuilder {
    override fun invoke(textView: TextView): LinkTextBuilder {
        val textBuilder = AppUtils.createTextViewHelper(
            textView, activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_c_des_one_des_1)
        )
        // Applied once the builder already holds the full description, and read through
        // activity.resources rather than getString.
        textBuilder.applyBoldSpan(activity.resources.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_c_des_one_des_bold))
        return textBuilder
    }
}
