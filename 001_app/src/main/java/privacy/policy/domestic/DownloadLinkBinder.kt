/*
 * Wraps a TextView in a LinkTextBuilder built around one fixed text and makes that same text
 * clickable through a PopupClickListener bound to the activity.
 */
package privacy.policy.domestic

import android.widget.TextView
import popup.PopupClickListener
import app.mapping.AppUtils
import app.mapping.createTextViewHelper
import app.text.span.LinkTextBuilder
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

class DownloadLinkBinder(private val activity: PrivacyPolicyDomesticActivity) :
    Function1<TextView, LinkTextBuilder> {
    /**
     * apply returns the helper itself, so the caller receives the builder with its click span
     * already set.
     */
    override fun invoke(view: TextView): LinkTextBuilder =
        AppUtils.createTextViewHelper(view, "\u4e0b\u8f7d").apply {
            // The span uses the same literal that was passed to createTextViewHelper.
            setClickSpan("\u4e0b\u8f7d", PopupClickListener(activity, 3))
        }
}
