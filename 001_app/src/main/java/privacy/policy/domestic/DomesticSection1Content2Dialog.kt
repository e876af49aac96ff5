/*
 * Builds the section 1 content 2 paragraph: boldLinkText produces a LinkTextBuilder, then one
 * click span is added before it is returned.
 */
package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity
import ui.listener.ClickHandler
import app.text.span.LinkTextBuilder

internal class DomesticSection1Content2Dialog(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<TextView, LinkTextBuilder> {
    override fun invoke(view: TextView): LinkTextBuilder {
        // Same call shape as the section 1 content 1 text: activity, resource, view, an escaped
        // phrase and 2.
        val builder = SharedHelpers.boldLinkText(
            activity, R.string.domestic_privacy_section1_content2, view,
            "\u8bf7\u60a8\u6ce8\u610f\uff0c\u5982\u60a8\u63d0\u4f9b\u7684\u662f\u4ed6\u4eba\u4e2a\u4eba\u4fe1\u606f\uff0c\u8bf7\u60a8\u786e\u4fdd\u5df2\u53d6\u5f97\u76f8\u5173\u4e3b\u4f53\u7684\u6388\u6743\uff08\u6d89\u53ca\u7279\u5b9a\u573a\u666f\uff0c\u8fd8\u5e94\u53d6\u5f97\u5176\u5355\u72ec\u540c\u610f\uff09",
            2
        )
        // The span target is the section 13 string, and a ClickHandler built with the activity and
        // 4 handles the click.
        builder.setClickSpan(
            activity.getString(R.string.domestic_privacy_section13),
            ClickHandler(activity, 4)
        )
        return builder
    }
}
