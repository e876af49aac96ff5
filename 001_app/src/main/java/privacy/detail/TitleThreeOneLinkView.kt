/*
 * Builds styled text for the given TextView: AppUtils.createTextViewHelper wraps the view with the
 * title_a_three_one string, then applyBoldSpan is given the content_3 string, and the builder is
 * returned.
 */
package privacy.detail

import android.widget.TextView
import app.mapping.AppUtils
import app.mapping.createTextViewHelper
import app.text.span.LinkTextBuilder
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class TitleThreeOneLinkView(val activity: PrivacyPolicyExpActivity) : (TextView) -> LinkTextBuilder {
    override fun invoke(view: TextView): LinkTextBuilder {
        val builder = AppUtils.createTextViewHelper(
            view, activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_a_three_one)
        )
        // applyBoldSpan runs after the helper exists, since it is called on the builder that
        // createTextViewHelper returns.
        builder.applyBoldSpan(activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_content_3))
        return builder
    }
}
