/*
 * Returns the B-four-six title string from the held activity's resources as plain text, with a
 * fresh lookup on every invoke.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleBFourSixText(
    private val activity: PrivacyPolicyExpActivity,
) : Function1<TextView, String> {
    override fun invoke(view: TextView): String {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_b_four_six)
    }
}
