/*
 * Builds the section 1 content 1 paragraph as a LinkTextBuilder instead of a plain string, handing
 * all work to SharedHelpers.boldLinkText with the activity, resource id and target TextView.
 */
package privacy.policy.domestic

import android.widget.TextView
import androidx.activity.SharedHelpers
import androidx.activity.boldLinkText
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity
import app.text.span.LinkTextBuilder

internal class DomesticSection1Content1Text(
    private val activity: PrivacyPolicyDomesticActivity,
) : Function1<TextView, LinkTextBuilder> {
    override fun invoke(view: TextView): LinkTextBuilder {
        // The escaped phrase and the 2 are passed unchanged to boldLinkText, and its builder is
        // returned with no further spans added.
        return SharedHelpers.boldLinkText(
            activity, R.string.domestic_privacy_section1_content1, view,
            "\u6211\u4eec\u6536\u96c6\u7684\u4fe1\u606f\u53d6\u51b3\u4e8e\u60a8\u5b9e\u9645\u4f7f\u7528\u7684\u4ea7\u54c1\u3001\u60a8\u4e0e\u6211\u4eec\u4e92\u52a8\u7684\u73af\u5883\u3001\u60a8\u6240\u505a\u7684\u9009\u62e9\uff0c\u5305\u62ec\u60a8\u7684\u9690\u79c1\u8bbe\u7f6e\u4ee5\u53ca\u60a8\u6240\u4f7f\u7528\u7684\u4ea7\u54c1\u548c\u529f\u80fd",
            2
        )
    }

}
