/*
 * Mipmap resource IDs for launcher and other icons, fetched the same way as drawables. ic_nfc
 * appears both here (2131623939) and in R$drawable (2131231551) with different values. A caller
 * that names the wrong class gets the other image or fails to find one.
 */
package com.oplus.peldato.appcore;

public final class R$mipmap {
    public static final int game_invitation = 2131623936;
    public static final int ic_fast_discovery_close = 2131623937;
    public static final int ic_launcher = 2131623938;
    /**
     * Same name as R$drawable.ic_nfc but a different resource. The class written before the dot
     * decides which image is loaded.
     */
    public static final int ic_nfc = 2131623939;
    public static final int image_connected_failed = 2131623940;
    public static final int iphonetoshare = 2131623941;
    public static final int notification_small_icon = 2131623942;
    public static final int oaf_fastdiscover_device = 2131623943;
    public static final int oppotoshare = 2131623944;
    public static final int support_scene_alipay_icon = 2131623945;
    public static final int support_scene_contract_icon = 2131623946;
    public static final int support_scene_game_icon = 2131623947;
    public static final int support_scene_note_icon = 2131623948;
    public static final int support_scene_photo_icon = 2131623949;
    public static final int support_scene_system_share_icon = 2131623950;
    public static final int swipe_down = 2131623951;
    public static final int swipe_up = 2131623952;
    public static final int torelay = 2131623953;

    private R$mipmap() {
    }
}
