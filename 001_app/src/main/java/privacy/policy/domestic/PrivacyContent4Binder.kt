package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacyContent4Binder(val activity: PrivacyPolicyDomesticActivity) :
    (TextView) -> Any? {
    /**
     * Passes the view on to SharedHelpers.boldLinkText, unlike binders that only call getString.
     */
    override fun invoke(view: TextView) =
        SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_content4, view, null, 1)
}
