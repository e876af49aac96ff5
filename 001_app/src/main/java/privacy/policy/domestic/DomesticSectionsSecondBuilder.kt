package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.e_2
import androidx.activity.k
import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity
import text.TextViewHelper

/**
 * One a_2.i call, then a_2.a calls; entries are added strictly in source order, so moving a line
 * moves that entry.
 */
internal class DomesticSectionsSecondBuilder(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<COUIPrivacyPolicyView.Section, Unit> {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        a_2.i(section, Section6Text(activity))
        a_2.a(section, DomesticSection6Content1Label(activity))
        a_2.a(section, DomesticSection6Part1Label(activity))
        a_2.a(section, DomesticSection6Part1Content1Label(activity))
        a_2.a(section, PrivacySection6Part1Content2Binder(activity))
        a_2.a(section, PrivacySection6Part2Binder(activity))
        a_2.a(section, PrivacySection6Part2Content1Binder(activity))
        a_2.a(section, PrivacySection6Part2Content2Binder(activity))
        // Plain strings are given as lambdas that ignore the TextView, just as the named text
        // classes do.
        a_2.a(section) { activity.getString(R.string.domestic_privacy_section6_part2_content3) }
        a_2.a(section, PrivacySection6Part3Binder(activity))
        a_2.a(section) { activity.getString(R.string.domestic_privacy_section6_part3_content1) }
        // This lambda takes the TextView and passes it to e_2.k, unlike the string-only entries
        // around it.
        a_2.a(section) { view: TextView -> e_2.k(activity, R.string.domestic_privacy_section6_part4, view, null, 1) }
        a_2.a(section) { activity.getString(R.string.domestic_privacy_section6_part4_content1) }
        // Also needs the view: TextViewHelper.createNoMarginLeading receives both the TextView and
        // the resolved content2 string.
        a_2.a(section) { view: TextView ->
            TextViewHelper.createNoMarginLeading(view, activity.getString(R.string.domestic_privacy_section6_part4_content2))
        }
        a_2.a(section, DomesticSection6Part4Content3Text(activity))
        a_2.a(section, DomesticSection6Part5Label(activity))
        a_2.a(section, DomesticSection6Part5Content1Text(activity))
        a_2.a(section, DomesticSection6Part5Content2Text(activity))
        a_2.a(section, DomesticSection6Part5Content3Text(activity))
        a_2.a(section, Section6Part6Text(activity))
        a_2.a(section, Section6Part6Content1Text(activity))
        a_2.a(section, Section6Part7Text(activity))
        a_2.a(section, PrivacySection6Part7Content1Text(activity))
        a_2.a(section, PrivacySection6Part8Text(activity))
        a_2.a(section, PrivacySection6Part8Content1Text(activity))
        a_2.a(section, PrivacySection6Part8Content2Text(activity))
        a_2.a(section, DomesticSection6Part8Content3Label(activity))
    }
}
