/*
 * Builds styled text for the given TextView: AppUtils.createTextViewHelper wraps the view with the
 * title_a_three_three string, applyBoldSpan is then given the content_5 string, and the
 * LinkTextBuilder is returned.
 */
package privacy.detail

import android.widget.TextView
import app.mapping.AppUtils
import app.mapping.createTextViewHelper
import app.text.span.LinkTextBuilder
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class TitleThreeThreeLinkView(val activity: PrivacyPolicyExpActivity) : (TextView) -> LinkTextBuilder {
    override fun invoke(view: TextView): LinkTextBuilder {
        val builder = AppUtils.createTextViewHelper(
            view,
            activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_a_three_three)
        )
        // Uses activity.resources.getString, which resolves the same resource as
        // activity.getString used for the base text.
        builder.applyBoldSpan(activity.resources.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_content_5))
        return builder
    }
}
