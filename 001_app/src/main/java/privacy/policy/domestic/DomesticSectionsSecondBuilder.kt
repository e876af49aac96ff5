/*
 * Populates a privacy policy section with the section 6 heading and its body entries for parts 1
 * through 8, all tied to one activity. Most entries are provider classes constructed with the
 * activity; a few are inline lambdas, some returning a plain string and two consuming the TextView
 * as well. Every entry is handed to PrivacyPageBuilders right where it is created, with no state
 * kept between calls.
 */
package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import com.garberex.appcompat.privacypolicy.COUIPrivacyPolicyView
import com.garberex.appcompat.privacypolicy.PrivacyPageBuilders
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity
import text.TextViewHelper

/**
 * One PrivacyPageBuilders.headingText call, then PrivacyPageBuilders.articleBody calls; entries are added strictly in source order, so moving a line
 * moves that entry.
 */
internal class DomesticSectionsSecondBuilder(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<COUIPrivacyPolicyView.Section, Unit> {
    override fun invoke(section: COUIPrivacyPolicyView.Section) {
        // The heading uses Section6Text, while all remaining entries, including labels such as
        // DomesticSection6Part1Label, go through articleBody.
        PrivacyPageBuilders.headingText(section, Section6Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection6Content1Label(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection6Part1Label(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection6Part1Content1Label(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection6Part1Content2Binder(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection6Part2Binder(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection6Part2Content1Binder(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection6Part2Content2Binder(activity))
        // Content 3 of part 2 has no provider class; the lambda only reads the string, so it takes
        // no TextView.
        PrivacyPageBuilders.articleBody(section) { activity.getString(R.string.domestic_privacy_section6_part2_content3) }
        PrivacyPageBuilders.articleBody(section, PrivacySection6Part3Binder(activity))
        // Like the part 2 content 3 entry, this one is an inline getString lambda placed between
        // provider-class entries.
        PrivacyPageBuilders.articleBody(section) { activity.getString(R.string.domestic_privacy_section6_part3_content1) }
        // This lambda takes the TextView and passes it to SharedHelpers.boldLinkText, unlike the string-only entries
        // around it.
        PrivacyPageBuilders.articleBody(section) { view: TextView -> SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_section6_part4, view, null, 1) }
        PrivacyPageBuilders.articleBody(section) { activity.getString(R.string.domestic_privacy_section6_part4_content1) }
        // Here the TextView and the part 4 content 2 string both go to
        // TextViewHelper.createNoMarginLeading, whose return value is what this lambda yields.
        PrivacyPageBuilders.articleBody(section) { view: TextView ->
            TextViewHelper.createNoMarginLeading(view, activity.getString(R.string.domestic_privacy_section6_part4_content2))
        }
        PrivacyPageBuilders.articleBody(section, DomesticSection6Part4Content3Text(activity))
        // Part 5 is a label followed by three content text providers; the entries after it
        // continue with parts 6, 7 and 8.
        PrivacyPageBuilders.articleBody(section, DomesticSection6Part5Label(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection6Part5Content1Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection6Part5Content2Text(activity))
        PrivacyPageBuilders.articleBody(section, DomesticSection6Part5Content3Text(activity))
        PrivacyPageBuilders.articleBody(section, Section6Part6Text(activity))
        PrivacyPageBuilders.articleBody(section, Section6Part6Content1Text(activity))
        PrivacyPageBuilders.articleBody(section, Section6Part7Text(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection6Part7Content1Text(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection6Part8Text(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection6Part8Content1Text(activity))
        PrivacyPageBuilders.articleBody(section, PrivacySection6Part8Content2Text(activity))
        // DomesticSection6Part8Content3Label is the last entry added to this section.
        PrivacyPageBuilders.articleBody(section, DomesticSection6Part8Content3Label(activity))
    }
}
