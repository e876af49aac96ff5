/*
 * Click listener whose kind number picks both the action and the type that target is cast to.
 * Kinds 0 to 4 act on an input layout, a pop list, a settings fragment, a device popup container
 * and a privacy policy screen. Any other kind treats target as GrantPermissionActivity, sets two
 * toggles from the permission and switch state, and closes its dialog. A target of the wrong type
 * for its kind throws ClassCastException.
 */
package ui.listener

import android.content.Intent
import android.view.View
import com.garberex.appcompat.input.COUILockScreenPwdInputLayout
import com.oplus.interconnect.nfc.ui.BaseSettingsFragment
import com.oplus.peldato.appcore.enhanceservice.PrivacyPersonalListActivity
import com.oplus.peldato.appcore.enhanceservice.PrivacyPolicyDomesticActivity
import com.oplus.pantaconnect.appcore.permission.ui.GrantPermissionActivity
import log2.UiLog
import app.discovery.popup.MultipleDeviceViewContainer

class ClickHandler(private val target: Any, private val kind: Int) : View.OnClickListener {
    @Suppress("CognitiveComplexMethod")
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val layout = target as COUILockScreenPwdInputLayout
                if (layout.g.d) {
                    layout.g.getMinInputCount()
                    layout.g.getInputCount()
                }
            }

            1 -> {
                val list = target as com.garberex.appcompat.poplist.b_2
                list.dismiss()
                com.garberex.appcompat.poplist.b_2.J
            }

            2 -> {
                val fragment = target as BaseSettingsFragment
                // Closes the activity that hosts the fragment.
                fragment.hostActivity.finish()
            }

            3 -> {
                val container = target as MultipleDeviceViewContainer
                UiLog.d("MultipleDeviceViewContainer", "click cancel")
                // Passes the last first visible position recorded by the container's scroll
                // listener.
                container.onDismiss(container.scrollListener.lastFirstVisiblePosition)
            }

            4 -> {
                val policy = target as PrivacyPolicyDomesticActivity
                // Opens the personal information list from the policy screen.
                policy.startActivity(
                    Intent(
                        policy,
                        PrivacyPersonalListActivity::class.java
                    )
                )
            }

            else -> {
                val activity = target as GrantPermissionActivity
                // A null permissionGranted counts as not granted.
                val isGranted = activity.permissionGranted == true
                val koin = activity.statusHelper
                // Both toggles are enabled when permission is not granted, or when it is granted
                // and both switches are checked. They are disabled only when permission is granted
                // and either switch is unchecked. A missing switch counts as checked.
                if (isGranted) {
                    val positionSwitch = activity.positionSwitch
                    val isPositionChecked = if (positionSwitch != null) {
                        positionSwitch.isChecked
                    } else {
                        true
                    }

                    if (isPositionChecked) {
                        val nearbySwitch = activity.nearbyDeviceSwitch
                        val isNearbyChecked = if (nearbySwitch != null) {
                            nearbySwitch.isChecked
                        } else {
                            true
                        }
                        if (isNearbyChecked) {
                            koin.toggle.value.setEnabled(true)
                            koin.holder.locator.toggle.value.setEnabled(true)
                        } else {
                            koin.toggle.value.setEnabled(false)
                            koin.holder.locator.toggle.value.setEnabled(false)
                        }
                    } else {
                        koin.toggle.value.setEnabled(false)
                        koin.holder.locator.toggle.value.setEnabled(false)
                    }
                } else {
                    koin.toggle.value.setEnabled(true)
                    koin.holder.locator.toggle.value.setEnabled(true)
                }
                // The dialog closes after the toggles are set, whichever branch ran.
                activity.finishDialog()
            }
        }
    }
}
