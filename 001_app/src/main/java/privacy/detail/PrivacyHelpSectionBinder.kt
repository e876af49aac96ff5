/*
 * Adds a heading and then an article body to a privacy policy Section. Both come from lambdas that
 * read string resources through the activity when called: the help_to_know_detail_c title first,
 * then its c_detail text.
 */
package privacy.detail

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.addArticleBody
import com.garberex.appcompat.privacypolicy.addHeadingText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

/* file: PrivacyHelpSectionBinder.kt */
class PrivacyHelpSectionBinder(private val activity: PrivacyPolicyExpActivity) :
    (COUIPrivacyPolicyView.Section) -> Unit {

    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        section.addHeadingText {
            activity.getString(R.string.privacy_detail_page_help_to_know_detail_c)
        }
        section.addArticleBody {
            activity.getString(R.string.privacy_detail_page_help_to_know_detail_c_detail)
        }
    }
}
