/*
 * Resolves the title_d_des_one string through the activity's getString, in the same (TextView) ->
 * String form as the other text sources here.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class TitleDDescOneText(val activity: PrivacyPolicyExpActivity) : (TextView) -> String {
    override fun invoke(view: TextView): String {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_d_des_one)
    }
}
