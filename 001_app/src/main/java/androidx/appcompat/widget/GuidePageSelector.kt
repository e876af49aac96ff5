package androidx.appcompat.widget

import com.oplus.interconnect.nfc.ui.widgets.NfcGuideSettingPreference

/**
 * Deferred UI steps posted to a view; kind picks the target's type. Kind 8 (a
 * NfcGuideSettingPreference): once the guide's pager is built, its dots and pager show the current
 * page.
 */
class GuidePageSelector(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        if (kind != 8) return
        val preference = target as NfcGuideSettingPreference
        preference.pageIndicator?.setCurrentPosition(preference.currentPage)
        preference.carouselPager?.setCurrentItem(preference.currentPage)
    }
}
