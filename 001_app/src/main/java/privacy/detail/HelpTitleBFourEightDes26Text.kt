/*
 * Wraps the given TextView and one string resource in a LinkTextBuilder and returns it with no
 * spans added, unlike HelpContentHighlighter and HelpTitleCDesOneHighlighter, which both call
 * applyBoldSpan before returning.
 */
package privacy.detail

import android.widget.TextView
import app.mapping.AppUtils
import app.mapping.createTextViewHelper
import app.text.span.LinkTextBuilder
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleBFourEightDes26Text(private val activity: PrivacyPolicyExpActivity) : (TextView) -> LinkTextBuilder {
    override fun invoke(textView: TextView): LinkTextBuilder {
        val textBuilder = AppUtils.createTextViewHelper(
            textView,
            activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_b_four_eight_des_26)
        )
        return textBuilder
    }
}
