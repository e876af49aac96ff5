/*
 * Android resource ID constants for drawables, one int field per image, each used to fetch its
 * drawable from the platform's resources, for example through Resources.getDrawable or
 * ImageView.setImageResource. The class holds only these values and has no behaviour or state of
 * its own. Callers must pass the exact field they need, because the values are separate keys with
 * no shared scheme a caller could compute from.
 */
package com.oplus.peldato.appcore;

/**
 * The values rise in the order the fields are declared but they skip numbers. For example,
 * corner_comment_bg is 2131231275 and the next field, default_file, is 2131231500, a gap of 225.
 * No caller may find a neighbouring drawable by adding to or subtracting from an ID. Each ID must
 * be used as an opaque key.
 */
public final class R$drawable {
    public static final int ai = 2131231248;
    public static final int apk = 2131231249;
    public static final int audio = 2131231250;
    public static final int background_r_20_c_ffffff = 2131231253;
    public static final int btn_nfc_card_cancel = 2131231258;
    public static final int btn_nfc_card_confirm = 2131231259;
    public static final int btn_nfc_card_confirm_25 = 2131231260;
    public static final int cad = 2131231266;
    public static final int card_blur_bg = 2131231267;
    public static final int card_bottom_gradient = 2131231268;
    public static final int circle_view = 2131231270;
    public static final int code = 2131231271;
    public static final int computer = 2131231272;
    public static final int connect_fail = 2131231273;
    public static final int contact = 2131231274;
    public static final int corner_comment_bg = 2131231275;
    /**
     * The jump from 2131231275 to 2131231500 at this field shows why adding one to
     * corner_comment_bg would not give default_file.
     */
    public static final int default_file = 2131231500;
    public static final int default_large_photo = 2131231501;
    public static final int default_large_video = 2131231502;
    public static final int default_photo = 2131231503;
    public static final int default_touch = 2131231504;
    public static final int default_touch_nopadding = 2131231505;
    public static final int default_touch_square = 2131231506;
    public static final int default_video = 2131231507;
    public static final int default_video_and_photo = 2131231508;
    public static final int dialog_rangle_background = 2131231514;
    public static final int discovery_code_edit_text = 2131231515;
    public static final int dmg = 2131231516;
    public static final int doc = 2131231517;
    public static final int ellipsis = 2131231519;
    public static final int exe = 2131231520;
    public static final int flod_phone_cast = 2131231521;
    public static final int floder = 2131231522;
    public static final int general_zip = 2131231523;
    public static final int html = 2131231524;
    public static final int ic_nfc = 2131231551;
    public static final int icon_cancel_normal = 2131231556;
    public static final int information_mask = 2131231557;
    public static final int input_code_text_cursor = 2131231558;
    public static final int jar = 2131231559;
    public static final int js = 2131231560;
    public static final int keynote = 2131231561;
    public static final int lrc = 2131231562;
    public static final int mail = 2131231571;
    public static final int markdown = 2131231572;
    public static final int mutil_land_double = 2131231593;
    public static final int mutil_land_more = 2131231594;
    public static final int mutil_square_double = 2131231595;
    public static final int mutil_square_more = 2131231596;
    public static final int nfc_default_pad_img = 2131231598;
    public static final int nfc_default_phone_img = 2131231599;
    public static final int nfc_default_phone_to_phone = 2131231600;
    public static final int nfc_default_share_img = 2131231601;
    public static final int nfc_screen_shot_bg = 2131231602;
    public static final int nfc_top_tips = 2131231603;
    public static final int numbers = 2131231618;
    public static final int ofg = 2131231619;
    public static final int pad = 2131231620;
    public static final int page = 2131231621;
    public static final int pdf = 2131231622;
    public static final int phone = 2131231623;
    public static final int phone_cn = 2131231624;
    public static final int phone_folder = 2131231625;
    public static final int photo = 2131231626;
    public static final int ppt = 2131231627;
    public static final int psd = 2131231629;
    public static final int rar = 2131231630;
    public static final int recycler_side_item_background = 2131231632;
    public static final int recycler_side_item_background_landspace = 2131231633;
    public static final int rounded_image_with_border = 2131231635;
    public static final int rounded_image_with_border_16 = 2131231636;
    public static final int schedule = 2131231637;
    public static final int senven_z = 2131231639;
    public static final int support_scene_alipay_bg = 2131231641;
    public static final int support_scene_contract_bg = 2131231642;
    public static final int support_scene_game_bg = 2131231643;
    public static final int support_scene_note_bg = 2131231644;
    public static final int support_scene_photo_bg = 2131231645;
    public static final int support_scene_system_share_bg = 2131231646;
    public static final int theme_file = 2131231660;
    public static final int torrent = 2131231663;
    public static final int touch_share_logo = 2131231664;
    public static final int txt = 2131231665;
    public static final int unknown_file = 2131231666;
    public static final int usb_default_img = 2131231667;
    public static final int video = 2131231668;
    public static final int visio = 2131231669;
    public static final int xlsx = 2131231670;
    public static final int xmind = 2131231671;
    public static final int zip = 2131231672;

    /**
     * A private constructor with no body, so no instance of the class can be made and the fields
     * are read only through the class itself.
     */
    private R$drawable() {
    }
}
