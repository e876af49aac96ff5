/*
 * Raw resource IDs for files kept as they are, opened as a byte stream through
 * Resources.openRawResource or given by ID to a player or loader. Many entries come in pairs with
 * a _night suffix, and the two in a pair sit next to each other in value. For example,
 * nfc_near_relay is 2131755021 and nfc_near_relay_night is 2131755022. Nothing here picks between
 * the two, so the caller must choose the variant for the current theme.
 */
package com.oplus.peldato.appcore;

/**
 * Every field is a key only. The file content is read when a caller opens the stream, and that
 * caller must close it.
 */
public final class R$raw {
    /**
     * The values skip from 2131755009 to 2131755013, so raw IDs cannot be counted from one
     * another.
     */
    public static final int card_cancel = 2131755008;
    public static final int card_receive = 2131755009;
    public static final int connect_failed = 2131755013;
    public static final int message_entry_entrance = 2131755017;
    public static final int nfc_iphone_touch_pad = 2131755018;
    public static final int nfc_iphone_touch_pad_night = 2131755019;
    public static final int nfc_near_message_entry_entrance = 2131755020;
    public static final int nfc_near_relay = 2131755021;
    public static final int nfc_near_relay_night = 2131755022;
    public static final int nfc_near_share_night_phone_fold = 2131755023;
    public static final int nfc_near_share_phone_fold = 2131755024;
    public static final int nfc_oppo_touch_iphone = 2131755025;
    public static final int nfc_oppo_touch_iphone_night = 2131755026;
    public static final int nfc_oppo_touch_oppo = 2131755027;
    public static final int nfc_oppo_touch_oppo_night = 2131755028;
    public static final int nfc_oppo_touch_pad = 2131755029;
    public static final int nfc_oppo_touch_pad_night = 2131755030;
    public static final int swipe_down_cancel_anim = 2131755031;
    public static final int swipe_up_send_anim = 2131755032;
    public static final int touching_start = 2131755033;

    private R$raw() {
    }
}
