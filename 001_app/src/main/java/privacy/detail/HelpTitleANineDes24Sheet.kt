/*
 * Builds the A-nine description as a LinkTextBuilder bound to the given TextView, then marks four
 * separate phrases in it bold before returning it.
 */
package privacy.detail

import android.widget.TextView
import app.mapping.AppUtils
import app.mapping.createTextViewHelper
import app.text.span.LinkTextBuilder
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleANineDes24Sheet(
    private val activity: PrivacyPolicyExpActivity,
) : Function1<TextView, LinkTextBuilder> {
    override fun invoke(view: TextView): LinkTextBuilder {
        // The builder starts from the full A-nine description text.
        val builder = AppUtils.createTextViewHelper(
            view, activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_a_nine_des_24)
        )
        // One applyBoldSpan call per phrase, taken from resources content_10 through content_13;
        // activity.resources.getString reads the same strings that activity.getString would.
        builder.applyBoldSpan(activity.resources.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_content_10))
        builder.applyBoldSpan(activity.resources.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_content_11))
        builder.applyBoldSpan(activity.resources.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_content_12))
        builder.applyBoldSpan(activity.resources.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_content_13))
        // All four spans are applied before return, so the caller gets the finished builder.
        return builder
    }
}
