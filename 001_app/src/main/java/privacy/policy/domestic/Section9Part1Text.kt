package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.e_2
import androidx.activity.k
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class Section9Part1Text(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, Any> {
    /**
     * Unlike its getString siblings, this hands the view to e_2.k, and its result type stays Any.
     */
    override fun invoke(view: TextView): Any {
        return e_2.k(activity, R.string.domestic_privacy_section9_part1, view, null, 1)
    }
}
