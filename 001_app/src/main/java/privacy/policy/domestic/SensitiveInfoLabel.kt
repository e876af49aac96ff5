/*
 * Builds the section 5 part 1 content3 label with SharedHelpers.boldLinkText, giving it a fixed
 * phrase, and then underlines that same phrase on the returned text.
 */
package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class SensitiveInfoLabel(
    private val activity: PrivacyPolicyDomesticActivity
) : Function1<TextView, CharSequence> {
    override fun invoke(view: TextView): CharSequence {
        // Unlike the plain calls, which pass null and 1, this one passes the phrase and 2.
        return SharedHelpers.boldLinkText(
            activity,
            R.string.domestic_privacy_section5_part1_content3,
            view,
            sensitiveText,
            2
        ).apply {
            // Runs on the boldLinkText result through apply, so the same object is underlined and
            // then returned.
            applyUnderline(
                -1,
                sensitiveText
            )
        }
    }

    companion object {
        /**
         * Shared by both calls, so the phrase that is emphasized and the phrase that is underlined
         * stay identical.
         */
        private const val sensitiveText = "敏感个人信息"
    }
}
