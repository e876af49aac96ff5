/*
 * Builds styled text for the given TextView: AppUtils.createTextViewHelper wraps the view with the
 * title_a_three_two string, then applyBoldSpan is given the content_4 string, and the builder is
 * returned.
 */
package privacy.detail

import android.widget.TextView
import app.mapping.AppUtils
import app.mapping.createTextViewHelper
import app.text.span.LinkTextBuilder
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class TitleThreeTwoLinkView(val activity: PrivacyPolicyExpActivity) : (TextView) -> LinkTextBuilder {
    override fun invoke(view: TextView): LinkTextBuilder {
        val builder = AppUtils.createTextViewHelper(
            view, activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_a_three_two)
        )
        // The bold string comes from activity.resources.getString, equivalent to
        // activity.getString for the same id.
        builder.applyBoldSpan(activity.resources.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_content_4))
        return builder
    }
}
