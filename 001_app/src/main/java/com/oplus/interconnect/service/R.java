package com.oplus.interconnect.service;

public final class R {
    private R() {
    }

    public static final class ViewIds {
        public static final int cardOperateView = 0x7f0900a2;
        public static final int card_view = 0x7f0900a7;
        public static final int tv_nfc_title = 0x7f090355;
        public static final int tv_nfc_open = 0x7f090354;
        public static final int iv_nfc = 0x7f0901b0;
        public static final int card_placeholder = 0x7f0900a3;
        public static final int card_title = 0x7f0900a6;
        public static final int card_progress_bg_view = 0x7f0900a4;
        public static final int card_progress_view = 0x7f0900a5;
        public static final int app_icon = 0x7f090060;
        public static final int app_name = 0x7f090061;
        public static final int body1 = 0x7f090076;
        public static final int body2 = 0x7f090077;
        public static final int body_icon_1 = 0x7f090078;
        public static final int body_icon_2 = 0x7f090079;
        public static final int body_text_1 = 0x7f09007a;
        public static final int body_text_2 = 0x7f09007b;
        public static final int bottom = 0x7f09007c;
        public static final int bottom_blur_image = 0x7f09007e;
        public static final int bottom_content = 0x7f09007f;
        public static final int bottom_image = 0x7f090080;
        public static final int bottom_service_name = 0x7f090081;
        public static final int btn_2_agree = 0x7f090086;
        public static final int btn_2_cancel = 0x7f090087;
        public static final int btn_2_reject = 0x7f090088;
        public static final int btn_3_exchange = 0x7f090089;
        public static final int btn_3_receive = 0x7f09008a;
        public static final int btn_3_reject = 0x7f09008b;
        public static final int button_container = 0x7f090094;
        public static final int carousel_desc = 0x7f0900a8;
        public static final int carousel_image = 0x7f0900a9;
        public static final int carousel_title = 0x7f0900aa;
        public static final int color_page_indicator = 0x7f0900d0;
        public static final int color_preference_header = 0x7f0900d1;
        public static final int comment_left_tv = 0x7f0900d2;
        public static final int comment_right_tv = 0x7f0900d3;
        public static final int comment_rl = 0x7f0900d4;
        public static final int content1_image = 0x7f0900e2;
        public static final int content1_tv = 0x7f0900e3;
        public static final int content2_image = 0x7f0900e4;
        public static final int content2_tv = 0x7f0900e5;
        public static final int content3_tv = 0x7f0900e6;
        public static final int content_icon = 0x7f0900e8;
        public static final int content_ln1 = 0x7f0900ea;
        public static final int content_ln1_icon = 0x7f0900eb;
        public static final int content_ln1_tv = 0x7f0900ec;
        public static final int content_ln2 = 0x7f0900ed;
        public static final int content_ln2_icon = 0x7f0900ee;
        public static final int content_ln2_tv = 0x7f0900ef;
        public static final int content_ln3 = 0x7f0900f0;
        public static final int content_ln3_icon = 0x7f0900f1;
        public static final int content_tv = 0x7f0900f2;
        public static final int coui_preference = 0x7f090107;
        public static final int des_message = 0x7f090129;
        public static final int guide = 0x7f090183;
        public static final int guide_viewpager = 0x7f090184;
        public static final int hint = 0x7f09018d;
        public static final int hint_text = 0x7f09018e;
        public static final int image = 0x7f09019c;
        public static final int image_viewgroup = 0x7f09019e;
        public static final int line = 0x7f0901c6;
        public static final int loadingView = 0x7f0901d1;
        public static final int loop_anim_down = 0x7f0901d5;
        public static final int loop_anim_up = 0x7f0901d6;
        public static final int main_content = 0x7f0901d9;
        public static final int main_image = 0x7f0901da;
        public static final int progress_bar = 0x7f09027a;
        public static final int recyclerViewPreference = 0x7f090288;
        public static final int surfaceView = 0x7f090306;
        public static final int text_content = 0x7f090329;
        public static final int three_button_group = 0x7f090337;
        public static final int title = 0x7f090339;
        public static final int title_tv = 0x7f09033f;
        public static final int top_comment_ln = 0x7f090345;
        public static final int top_image = 0x7f090346;
        public static final int two_button_group = 0x7f09035e;
        public static final int user_app_icon = 0x7f090375;
        public static final int user_app_name = 0x7f090376;
        public static final int user_comment_icon = 0x7f090377;
        public static final int user_comment_tv = 0x7f090378;
        public static final int user_info = 0x7f090379;

        private ViewIds() {
        }
    }

    public static final class layout {
        public static final int nfc_card_operate_view = 0x7f0c010d;
        public static final int text_content_area = 0x7f0c0144;
        public static final int card_progress_bar = 0x7f0c0026;
        public static final int nfc_setting_carousel_card = 0x7f0c0112;
        public static final int activity_base_settings = 0x7f0c001c;
        public static final int animation_coe_group = 0x7f0c0020;
        public static final int custom_preference_base = 0x7f0c00b0;
        public static final int model_article = 0x7f0c00e6;
        public static final int model_default = 0x7f0c00e7;
        public static final int model_full_card = 0x7f0c00e8;
        public static final int model_large_image = 0x7f0c00e9;
        public static final int model_personal_profile = 0x7f0c00ea;
        public static final int model_screencast = 0x7f0c00eb;
        public static final int model_styled = 0x7f0c00ec;
        public static final int model_view_base = 0x7f0c00ed;
        public static final int model_view_unique_visual_share = 0x7f0c00ee;
        public static final int nfc_card_operate_view_land_270 = 0x7f0c010e;
        public static final int nfc_card_operate_view_land_90 = 0x7f0c010f;
        public static final int nfc_near_unlock_preference = 0x7f0c0110;
        public static final int nfc_preference = 0x7f0c0111;
        public static final int nfc_setting_carousel_preference = 0x7f0c0113;
        public static final int operate_des_preference_des_message = 0x7f0c011a;
        public static final int overlay_layout = 0x7f0c011b;
        public static final int preference_des_message = 0x7f0c0123;
        public static final int preference_header = 0x7f0c0127;

        private layout() {
        }
    }

    public static final class array {
        public static final int ios_tap_share_pkgs = 0x7f030011;
        public static final int compat_tap_share_file_pkgs = 0x7f030000;
        public static final int compat_tap_share_game_pkgs = 0x7f030001;
        public static final int compat_tap_share_image_pkgs = 0x7f030002;

        private array() {
        }
    }

    public static final class drawable {
        public static final int btn_round_angle_20_transparent = 0x7f080221;
        public static final int card_blur_bg = 0x7f080223;
        public static final int card_progress_bar = 0x7f080225;
        public static final int share_mlbb = 0x7f080398;
        private drawable() {}
    }

    public static final class xml {
        public static final int fragment_nfc_connect_settings = 0x7f140003;
        public static final int fragment_nfc_connect_settings_pad = 0x7f140004;
        public static final int entrance_config = 0x7f140001;
        public static final int fragment_support_app = 0x7f140005;
        public static final int ios_apdu_service = 0x7f140007;
        public static final int oplus_apdu_service = 0x7f140009;
        public static final int preference_panel_max_height = 0x7f14000a;
        private xml() {}
    }

    public static final class color {
        public static final int teal_200 = 0x7f06081a;
        public static final int black = 0x7f0600a4;
        public static final int white = 0x7f06082c;
        public static final int purple_200 = 0x7f0607e3;
        public static final int black10 = 0x7f0600a5;
        public static final int black_26 = 0x7f0600a8;
        public static final int teal_700 = 0x7f06081b;
        public static final int purple_500 = 0x7f0607e4;
        public static final int phone_settings_background_color = 0x7f0607d9;
        public static final int purple_700 = 0x7f0607e5;
        private color() {}
    }

    public static final class style {
        public static final int PreferenceSummaryTextCustom = 0x7f120267;
        public static final int Theme_PeldaTo = 0x7f1203e0;
        public static final int text_nfc_open = 0x7f120662;
        public static final int DarkForceStyle = 0x7f1201e6;
        private style() {}
    }
}
