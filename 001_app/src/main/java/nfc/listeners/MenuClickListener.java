/*
 * Closes the panel's overlay when any menu item is clicked, and returns true so the click counts
 * as handled.
 */
package nfc.listeners;

import android.view.MenuItem;

import com.oplus.interconnect.nfc.ui.FullScreenPanelFragment;

public final class MenuClickListener implements MenuItem.OnMenuItemClickListener {
    public final FullScreenPanelFragment panel;

    public MenuClickListener(FullScreenPanelFragment panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int ime = FullScreenPanelFragment.INITIAL_STATE;
        panel.dismissOverlay();

        return true;
    }
}
