package privacy.policy.domestic

import android.widget.TableLayout
import com.garberex.appcompat.privacypolicy.a_2
import com.oplus.peldato.appcore.enhanceservice.PrivacyPersonalListActivity

class PersonalListTableBuilder(
    val activity: PrivacyPersonalListActivity
) : Function1<TableLayout, Unit> {
    /**
     * PersonalListRowBinder goes to g before PersonalPrivacyRowsBuilder; swapping the calls swaps
     * their order.
     */
    override fun invoke(layout: TableLayout) {
        a_2.g(layout, PersonalListRowBinder(activity))
        a_2.g(layout, PersonalPrivacyRowsBuilder(activity))
    }
}
