/*
 * Builds the styled body text for one help entry: invoke wraps the given TextView and a full
 * string resource in a LinkTextBuilder, then returns that builder.
 */
package privacy.detail

import android.widget.TextView
import app.mapping.AppUtils
import app.mapping.createTextViewHelper
import app.text.span.LinkTextBuilder
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpContentHighlighter(private val activity: PrivacyPolicyExpActivity) : (TextView) -> LinkTextBuilder {

    override fun invoke(textView: TextView): LinkTextBuilder {
        val textBuilder = AppUtils.createTextViewHelper(
            textView, activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_a_five_des)
        )
        // The bold string is passed only after the builder holds the full text, and it is read
        // through activity.resources rather than getString.
        textBuilder.applyBoldSpan(activity.resources.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_content_8))
        return textBuilder
    }
}
