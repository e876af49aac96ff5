package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticSection1Part5Content1Label(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, CharSequence> {
    override fun invoke(view: TextView): CharSequence {
        // Same null and 1 trailing arguments as the other plain boldLinkText calls in this package.
        return SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_section1_part5_content1, view, null, 1)
    }
}
