/*
 * Layout resource IDs, each passed to setContentView or LayoutInflater.inflate to build a view
 * tree. The views built from these layouts are then found with the constants in R$id, so a layout
 * and the view IDs looked up in it must match. If the ID is missing from that layout, findViewById
 * returns null rather than failing when the layout is inflated.
 */
package com.oplus.peldato.appcore;

public final class R$layout {
    public static final int activity_confirm_connect_dialog = 2131492893;
    public static final int activity_privacy_policy = 2131492894;
    public static final int allow_connect_page = 2131492895;
    public static final int appbar_with_divider_layout = 2131492897;
    public static final int card_list_item = 2131492898;
    public static final int card_list_item_game = 2131492899;
    public static final int card_list_item_photo = 2131492900;
    public static final int card_list_item_share = 2131492901;
    public static final int connect_failed_page = 2131492903;
    public static final int connect_success_page = 2131492904;
    public static final int connecting_page = 2131492905;
    /**
     * The numbers jump here from 2131492905 to 2131493056, so layout IDs cannot be worked out from
     * one another and each must be named.
     */
    public static final int device_connect_layout = 2131493056;
    public static final int dialog_information_level = 2131493057;
    public static final int dialog_mask_level = 2131493058;
    public static final int dialog_multiple_device = 2131493059;
    public static final int dialog_recycler_view_item = 2131493060;
    public static final int dialog_single_device = 2131493061;
    public static final int dialog_usb_discovery = 2131493062;
    public static final int discovery_tvnet_inputcode = 2131493063;
    public static final int id_switch_activity = 2131493065;
    public static final int id_switch_activity_setting = 2131493066;
    public static final int item_layout = 2131493070;
    public static final int mask_level = 2131493077;
    public static final int permission_card = 2131493148;
    public static final int permission_request_dialog = 2131493149;
    public static final int permission_request_dialog_domestic = 2131493150;
    public static final int preference_recycler_view = 2131493164;
    public static final int privacy_personal_list_activity = 2131493171;
    public static final int privacy_policy_domestic_activity = 2131493172;

    /**
     * A private constructor stops anyone from creating an instance.
     */
    private R$layout() {
    }
}
