package privacy.detail

import android.widget.TextView
import app.mapping.AppUtils
import app.mapping.createTextViewHelper
import com.oplus.peldato.appcore.R
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class HelpTitleCDesThreeDesTwentySeven(val activity: PrivacyPolicyExpActivity) :
    (TextView) -> CharSequence {
    override fun invoke(view: TextView): CharSequence {
        // This is the only provider here that uses the view; it is forwarded as received.
        return AppUtils.createTextViewHelper(view,
            activity.getString(R.string.privacy_detail_page_help_to_know_detail_text_title_c_des_three_des_27))
    }
}
