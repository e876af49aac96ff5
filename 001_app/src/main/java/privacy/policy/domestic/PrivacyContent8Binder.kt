package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacyContent8Binder(val activity: PrivacyPolicyDomesticActivity) :
    (TextView) -> Any? {
    /**
     * Passes the view on to SharedHelpers.boldLinkText; the result is returned as Any?.
     */
    override fun invoke(view: TextView) =
        SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_content8, view, null, 1)
}
