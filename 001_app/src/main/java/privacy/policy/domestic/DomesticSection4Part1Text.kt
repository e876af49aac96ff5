package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity
import app.text.span.LinkTextBuilder

/**
 * Returns a LinkTextBuilder rather than a String; the TextView is passed through to SharedHelpers.boldLinkText.
 */
internal class DomesticSection4Part1Text(
    private val activity: PrivacyPolicyDomesticActivity,
) : Function1<TextView, LinkTextBuilder> {
    override fun invoke(view: TextView): LinkTextBuilder {
        return SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_section4_part1, view, null, 1)
    }
}
