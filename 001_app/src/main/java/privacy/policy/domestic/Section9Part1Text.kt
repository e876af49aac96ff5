package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class Section9Part1Text(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, Any> {
    /**
     * Unlike its getString siblings, this hands the view to SharedHelpers.boldLinkText, and its result type stays Any.
     */
    override fun invoke(view: TextView): Any {
        return SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_section9_part1, view, null, 1)
    }
}
