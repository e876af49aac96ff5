package privacy.detail

import android.widget.TableLayout
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.privacypolicy.PrivacyPolicyExpActivity

class TableLayoutSectionConfig(
    private val activity: PrivacyPolicyExpActivity
) : (TableLayout) -> Unit {
    /**
     * The row binder is passed before the content row setup, both with the same tableLayout.
     */
    override fun invoke(tableLayout: TableLayout) {
        a_2.g(tableLayout, PrivacyRowBinder(activity))
        a_2.g(tableLayout, ContentRowSetup(activity))
    }
}
