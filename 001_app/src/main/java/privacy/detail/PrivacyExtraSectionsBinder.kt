/*
 * Fills a privacy policy Section with one heading followed by one article body. The heading comes
 * from a DetailTitleCDesFourText object. The body comes from a lambda that reads the
 * c_des_four_des string from the activity whenever it is invoked.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.addArticleBody
import com.garberex.appcompat.privacypolicy.addHeadingText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

/* file: PrivacyExtraSectionsBinder.kt */
class PrivacyExtraSectionsBinder(private val activity: PrivacyPolicyExpActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.addHeadingText(DetailTitleCDesFourText(activity))
        section.addArticleBody {
            activity.getString(
                R.string.privacy_detail_page_help_to_know_detail_text_title_c_des_four_des
            )
        }
    }
}
