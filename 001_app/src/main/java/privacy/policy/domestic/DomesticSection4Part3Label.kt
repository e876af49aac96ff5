package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSection4Part3Label(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, CharSequence> {
    override fun invoke(view: TextView): CharSequence {
        // Passes null and 1, the same trailing arguments as the other plain boldLinkText calls.
        return SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_section4_part3, view, null, 1)
    }
}
