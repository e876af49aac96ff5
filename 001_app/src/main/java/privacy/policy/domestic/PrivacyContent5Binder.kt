package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.e_2
import androidx.activity.k
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacyContent5Binder(val activity: PrivacyPolicyDomesticActivity) :
    (TextView) -> Any? {
    /**
     * Passes the view on to e_2.k; the result is returned as Any?.
     */
    override fun invoke(view: TextView) =
        e_2.k(activity, R.string.domestic_privacy_content5, view, null, 1)
}
