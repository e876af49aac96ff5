/*
 * Runs when a compound button's checked state changes. When it turns on, it reads the activity's
 * position switch, and only if that switch exists and is checked does it read the nearby-device
 * switch.
 */
package app.ui;

import android.widget.CompoundButton;

import com.oplus.pantaconnect.appcore.permission.ui.GrantPermissionActivity;

public final class PermissionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The activity that supplies both switches, fixed at construction.
     */
    public final GrantPermissionActivity activity;

    public PermissionCheckedListener(GrantPermissionActivity grantPermissionActivity) {
        this.activity = grantPermissionActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Unchecking returns at once without reading either switch.
        if (isChecked) {
            CompoundButton positionSwitch = this.activity.getPositionSwitch();
            if (positionSwitch != null && positionSwitch.isChecked()) {
                CompoundButton nearbyDeviceSwitch = this.activity.getNearbyDeviceSwitch();
                if (nearbyDeviceSwitch != null) {
                    nearbyDeviceSwitch.isChecked();
                }
            }
        }
    }
}
