/*
 * Turns a TextView into its content by wrapping the a_one title string in a helper from
 * AppUtils.createTextViewHelper, calling applyBoldSpan on it with the content_2 string, and
 * returning that helper rather than a plain String.
 */
package privacy.detail

import android.widget.TextView
import app.mapping.AppUtils
import app.mapping.createTextViewHelper
import app.text.span.LinkTextBuilder
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpA1TitleWithContent(
    private val activity: PrivacyPolicyExpActivity
) : (TextView) -> Any {
    override fun invoke(textView: TextView): Any {
        val helper = AppUtils.createTextViewHelper(
            textView,
            activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_a_one)
        )
        helper.applyBoldSpan(activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_content_2))
        return helper
    }
}
