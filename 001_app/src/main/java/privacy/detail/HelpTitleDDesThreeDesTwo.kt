/*
 * Returns the d_des_three_des_two string resource through the activity's getString and disregards
 * the TextView it receives, which may be null.
 */
package privacy.detail

import android.widget.TextView
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleDDesThreeDesTwo(val activity: PrivacyPolicyExpActivity) :
    (TextView?) -> CharSequence {
    override fun invoke(view: TextView?): CharSequence {
        return activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_d_des_three_des_two)
    }
}
