/*
 * Menu resource IDs, passed to MenuInflater.inflate to fill an options menu.
 */
package com.oplus.peldato.appcore;

/**
 * There are two fields.
 */
public final class R$menu {
    public static final int menu_panel_edit = 2131558400;
    public static final int settings_menu = 2131558401;

    private R$menu() {
    }
}
