package privacy.policy.domestic

import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

/**
 * Fills the first section: a_2.i is called once with the title label, then a_2.a once per entry,
 * in the order listed below.
 */
internal class DomesticSectionsFirstBuilder(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<COUIPrivacyPolicyView.Section, Unit> {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        a_2.i(section, SpecialNoticeTitleLabel)
        a_2.a(section, DomesticContent3Label(activity))
        a_2.a(section, PrivacyContent4Binder(activity))
        a_2.a(section, PrivacyContent5Binder(activity))
        a_2.a(section, PrivacyContent6SpanBinder(activity))
        a_2.a(section, PrivacyContent7Binder(activity))
        a_2.a(section, PrivacyContent8Binder(activity))
    }
}
