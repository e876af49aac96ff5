/*
 * Builds styled text for the sixth privacy content block. It takes the builder that
 * SharedHelpers.boldLinkText returns for domestic_privacy_content6, calls applyUnderline on it
 * four times and returns that same builder instead of a plain string.
 */
package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class PrivacyContent6SpanBinder(val activity: PrivacyPolicyDomesticActivity) :
    (TextView) -> Any? {
    override fun invoke(view: TextView): Any? {
        val builder = SharedHelpers.boldLinkText(activity, R.string.domestic_privacy_content6, view, null, 1)
        // The four applyUnderline calls run in this fixed order on one builder, and only the third
        // one passes -1 as its number.
        builder.applyUnderline(33, "\u654f\u611f\u4e2a\u4eba\u4fe1\u606f")
        builder.applyUnderline(86, "\u654f\u611f\u4e2a\u4eba\u4fe1\u606f")
        builder.applyUnderline(-1, "\u52a0\u7c97\u4e0b\u5212\u7ebf")
        builder.applyUnderline(129, "\u654f\u611f\u4e2a\u4eba\u4fe1\u606f")
        return builder
    }
}
