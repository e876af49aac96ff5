package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity
import app.text.span.LinkTextBuilder

/**
 * Same form as DomesticSection4Part1Text, only the resource differs: SharedHelpers.boldLinkText gets the view, null and
 * 1.
 */
internal class DomesticSection4Part2Text(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<TextView, LinkTextBuilder> {
    override fun invoke(view: TextView): LinkTextBuilder {
        return SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_section4_part2, view, null, 1)
    }
}
