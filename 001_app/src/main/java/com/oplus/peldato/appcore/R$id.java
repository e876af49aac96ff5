/*
 * View ID constants used with findViewById, or to match the android:id of a view inside an
 * inflated layout. A lookup returns a view only if the ID is present in the layout that was
 * inflated. Several names differ only in case or underscores and still hold separate values, so a
 * maintainer must copy the exact field name.
 */
package com.oplus.peldato.appcore;

/**
 * Unlike the drawable IDs, these values are not declared in rising order.
 * first_security_alertdialog_statement (2131296618) is declared before
 * first_security_alert_dialog_checkbox (2131296617). Code must not assume anything about how
 * declaration order relates to the numbers.
 */
public final class R$id {
    public static final int allow_connect_btn = 2131296343;
    public static final int allow_connect_page_root = 2131296344;
    public static final int app_icon = 2131296352;
    public static final int appbar_layout = 2131296354;
    public static final int background_connect_btn = 2131296366;
    public static final int button_cancel = 2131296401;
    public static final int button_close = 2131296402;
    public static final int button_confirm = 2131296403;
    public static final int button_single_big = 2131296409;
    public static final int button_single_large = 2131296410;
    public static final int button_single_small = 2131296411;
    public static final int cancel = 2131296412;
    public static final int cancel_btn = 2131296413;
    public static final int cancel_text = 2131296415;
    public static final int cellular_tip = 2131296428;
    public static final int code_edit_text = 2131296461;
    public static final int connect_faile_text = 2131296475;
    public static final int connect_failed_img = 2131296476;
    public static final int connecting_img = 2131296477;
    public static final int connecting_page_root = 2131296478;
    public static final int connecting_tip = 2131296479;
    public static final int content_level = 2131296489;
    public static final int description = 2131296554;
    /**
     * descriptionTextView (2131296555) and description_text_view (2131296557) are two separate
     * IDs. Searching for one never finds a view tagged with the other.
     */
    public static final int descriptionTextView = 2131296555;
    public static final int description_sub_text_view = 2131296556;
    public static final int description_text_view = 2131296557;
    public static final int device_connect_container = 2131296564;
    public static final int device_image_view = 2131296565;
    public static final int device_image_view_iv = 2131296566;
    public static final int device_image_view_rl = 2131296567;
    public static final int device_image_view_tv = 2131296568;
    public static final int device_texture_view_large = 2131296569;
    public static final int device_texture_view_small = 2131296570;
    public static final int divider_line = 2131296578;
    public static final int exp_toolbar = 2131296605;
    public static final int failed_cancel_btn = 2131296611;
    public static final int first_security_alertdialog_statement = 2131296618;
    public static final int first_security_alert_dialog_checkbox = 2131296617;
    public static final int icon = 2131296658;
    public static final int iconImageView = 2131296659;
    public static final int id_textview = 2131296664;
    public static final int image_bg = 2131296669;
    public static final int information_level = 2131296675;
    public static final int information_mask = 2131296676;
    public static final int keyboard_view = 2131296696;
    public static final int location_permission = 2131296723;
    public static final int mask_level = 2131296732;
    public static final int name = 2131296797;
    public static final int nearby_device_permission_button = 2131296805;
    public static final int nearby_permission = 2131296806;
    public static final int operate_des_switch = 2131296829;
    public static final int page_indicator = 2131296835;
    public static final int permission_agree_button = 2131296855;
    public static final int permission_cancel_text = 2131296856;
    public static final int permission_card = 2131296857;
    public static final int permission_description = 2131296858;
    public static final int personal_toolbar = 2131296859;
    public static final int phone_connect_success = 2131296860;
    public static final int phone_img = 2131296861;
    public static final int phone_name = 2131296862;
    public static final int policy_toolbar = 2131296868;
    public static final int position_permission_button = 2131296880;
    public static final int preference_highlighted = 2131296883;
    public static final int privacy_personal_list = 2131296886;
    public static final int privacy_policy = 2131296887;
    public static final int privacy_policy_domestic_activity = 2131296888;
    public static final int recycler_view = 2131296905;
    public static final int retry_connect_tip = 2131296908;
    public static final int rootView = 2131296918;
    public static final int save = 2131296924;
    /**
     * scrollView (2131296933) and scrollview (2131296940) differ only in case but are separate
     * IDs. Picking the wrong one makes findViewById return null.
     */
    public static final int scrollView = 2131296933;
    public static final int scrollview = 2131296940;
    public static final int secondary_security_alert_dialog_checkbox = 2131296955;
    public static final int secondary_security_alertdialog_statement = 2131296956;
    public static final int sub_title_text_view = 2131297023;
    public static final int success_connect_btn = 2131297027;
    public static final int success_connect_phone_img = 2131297028;
    public static final int titleTextView = 2131297083;
    public static final int title_text_view = 2131297086;
    public static final int toolbar = 2131297090;
    public static final int two_button_level = 2131297119;

    /**
     * A private constructor, so the class cannot be created and serves only as a holder for
     * constants.
     */
    private R$id() {
    }
}
