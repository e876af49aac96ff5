/*
 * Adds section 2's heading and first paragraph to a privacy policy section, using lambdas that
 * capture the activity to resolve each string.
 */
package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

/**
 * Only two entries: the section2 string through PrivacyPageBuilders.headingText, then its content1 through PrivacyPageBuilders.articleBody.
 */
internal class DomesticSectionsThirdBuilder(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<COUIPrivacyPolicyView.Section, Unit> {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // Neither lambda takes the TextView; each returns a plain string fetched when the lambda
        // runs.
        PrivacyPageBuilders.headingText(section) { activity.getString(R.string.domestic_privacy_section2) }
        PrivacyPageBuilders.articleBody(section) { activity.getString(R.string.domestic_privacy_section2_content1) }
    }

}
