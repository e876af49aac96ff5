/*
 * Builds styled text for the given TextView: AppUtils.createTextViewHelper wraps the view with the
 * title_a_three_four string, applyBoldSpan is then given the content_6 string, and the
 * LinkTextBuilder is returned to the caller.
 */
package privacy.detail

import android.widget.TextView
import app.mapping.AppUtils
import app.mapping.createTextViewHelper
import app.text.span.LinkTextBuilder
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class TitleThreeFourLinkView(val activity: PrivacyPolicyExpActivity) : (TextView) -> LinkTextBuilder {
    override fun invoke(view: TextView): LinkTextBuilder {
        val builder = AppUtils.createTextViewHelper(
            view,
            activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_a_three_four)
        )
        // activity.resources.getString and activity.getString resolve the same resource, so the
        // mixed forms across these files give equal results.
        builder.applyBoldSpan(activity.resources.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_content_6))
        return builder
    }
}
