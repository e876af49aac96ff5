/*
 * Populates one COUIPrivacyPolicyView.Section with a heading and six body entries, each a text
 * function built around the same activity.
 */
package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

/**
 * Fills the first section: PrivacyPageBuilders.headingText is called once with the title label, then PrivacyPageBuilders.articleBody once per entry,
 * in the order listed below.
 */
internal class DomesticSectionsFirstBuilder(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<COUIPrivacyPolicyView.Section, Unit> {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // SpecialNoticeTitleLabel is passed without the activity, unlike every body entry below
        // it.
        PrivacyPageBuilders.headingText(section, SpecialNoticeTitleLabel)
        // Every body provider receives the same activity instance, the only state these entries
        // share.
        PrivacyPageBuilders.articleBody(section, DomesticContent3Label(activity))
        PrivacyPageBuilders.articleBody(section, PrivacyContent4Binder(activity))
        PrivacyPageBuilders.articleBody(section, PrivacyContent5Binder(activity))
        PrivacyPageBuilders.articleBody(section, PrivacyContent6SpanBinder(activity))
        PrivacyPageBuilders.articleBody(section, PrivacyContent7Binder(activity))
        // PrivacyContent8Binder is the last body entry added to this section.
        PrivacyPageBuilders.articleBody(section, PrivacyContent8Binder(activity))
    }
}
