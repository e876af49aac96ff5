package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DomesticContent3Label(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, CharSequence> {
    override fun invoke(view: TextView): CharSequence {
        // Uses the same null and 1 arguments as the other plain boldLinkText calls.
        return SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_content3, view, null, 1)
    }
}
