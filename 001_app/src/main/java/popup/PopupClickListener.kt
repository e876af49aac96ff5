package popup

import android.view.View
import android.widget.TextView
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity

/**
 * A link's click on a privacy page; kind picks what the target is and what the click does. Kind 3:
 * the domestic policy page's download link, which shows the page's snack bar with the link's text.
 */
class PopupClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            3 -> PrivacyPolicyDomesticActivity.showSnackBar(
                target as PrivacyPolicyDomesticActivity,
                (view as? TextView)?.text?.toString().orEmpty()
            )
        }
    }
}
