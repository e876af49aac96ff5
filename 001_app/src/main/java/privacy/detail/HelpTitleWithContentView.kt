/*
 * Builds a TextView's content as a helper over the a_three_five string, then calls applyBoldSpan
 * with the content_7 string and returns the helper; PrivacySectionConfigB passes it to articleBody
 * as that section's final entry.
 */
package privacy.detail

import android.widget.TextView
import app.mapping.AppUtils
import app.mapping.createTextViewHelper
import app.text.span.LinkTextBuilder
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleWithContentView(
    private val activity: PrivacyPolicyExpActivity
) : (TextView) -> Any{
    override fun invoke(textView: TextView): Any {
        val helper = AppUtils.createTextViewHelper(
            textView,
            activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_a_three_five)
        )
        helper.applyBoldSpan(activity.resources.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_content_7))
        return helper
    }
}
