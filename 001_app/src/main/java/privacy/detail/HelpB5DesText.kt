/*
 * Supplies a TextView's content by handing that TextView and the b_five_des string to
 * AppUtils.createTextViewHelper and returning the helper; PrivacySectionConfigG uses it as its
 * articleBody entry.
 */
package privacy.detail

import android.widget.TextView
import app.mapping.AppUtils
import app.mapping.createTextViewHelper
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpB5DesText(
    private val activity: PrivacyPolicyExpActivity
) : (TextView) -> Any {
    override fun invoke(textView: TextView): Any {
        return AppUtils.createTextViewHelper(
            textView,
            activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_b_five_des)
        )
    }
}
