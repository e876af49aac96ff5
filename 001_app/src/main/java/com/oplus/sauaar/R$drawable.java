/*
 * Holds the integer resource IDs for drawables under the name com.oplus.sauaar.R$drawable, one
 * public static final int per drawable name. Each constant is a plain value and no method here
 * reads or changes it; code that wants the drawable passes the number to an Android resource
 * lookup such as Resources.getDrawable or ImageView.setImageResource. No state is kept and no call
 * order applies. The only shared property is the value pattern: every ID starts with 0x7F08, and
 * the values rise down the list as the names run in character order.
 */
package com.oplus.sauaar;

/**
 * Final and never built: the constructor is private and every member is static, so the class only
 * serves as a holder of constants. The dollar sign is an ordinary identifier character here, so
 * this is a top-level class whose simple name is R$drawable. Source that writes R.drawable.x
 * resolves to a nested type drawable inside a class R, not to this class; reaching these fields
 * means naming R$drawable directly.
 */
public final class R$drawable {
    /**
     * Lowest value in the list. As a worked number, 0x7F0801C1 is 0x7F080000 (2131230720) plus
     * 0x1C1 (449), giving 2131231169, which is the form a log or debugger shows in decimal. Every
     * field here is a static final int set from a literal, so it is a compile-time constant. The
     * Java compiler copies the number into each class that reads it, and a class built against an
     * older value keeps using that value until it is recompiled.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7F0801C1;
    public static final int abc_action_bar_item_background_material = 0x7F0801C2;
    public static final int abc_btn_borderless_material = 0x7F0801C3;
    public static final int abc_btn_check_material = 0x7F0801C4;
    public static final int abc_btn_check_material_anim = 0x7F0801C5;
    /**
     * Names may end in digit runs such as _000 and _015. They are part of the identifier and carry
     * no numeric meaning for Java, so callers must write them exactly, including the leading
     * zeros.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7F0801C6;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7F0801C7;
    public static final int abc_btn_colored_material = 0x7F0801C8;
    public static final int abc_btn_default_mtrl_shape = 0x7F0801C9;
    public static final int abc_btn_radio_material = 0x7F0801CA;
    public static final int abc_btn_radio_material_anim = 0x7F0801CB;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7F0801CC;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7F0801CD;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7F0801CE;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7F0801CF;
    public static final int abc_cab_background_internal_bg = 0x7F0801D0;
    public static final int abc_cab_background_top_material = 0x7F0801D1;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7F0801D2;
    public static final int abc_control_background_material = 0x7F0801D3;
    public static final int abc_dialog_material_background = 0x7F0801D4;
    public static final int abc_edit_text_material = 0x7F0801D5;
    public static final int abc_ic_ab_back_material = 0x7F0801D6;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7F0801D7;
    public static final int abc_ic_clear_material = 0x7F0801D8;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7F0801D9;
    public static final int abc_ic_go_search_api_material = 0x7F0801DA;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7F0801DB;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7F0801DC;
    public static final int abc_ic_menu_overflow_material = 0x7F0801DD;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7F0801DE;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7F0801DF;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7F0801E0;
    public static final int abc_ic_search_api_material = 0x7F0801E1;
    public static final int abc_ic_voice_search_api_material = 0x7F0801E2;
    public static final int abc_item_background_holo_dark = 0x7F0801E3;
    public static final int abc_item_background_holo_light = 0x7F0801E4;
    public static final int abc_list_divider_material = 0x7F0801E5;
    public static final int abc_list_divider_mtrl_alpha = 0x7F0801E6;
    public static final int abc_list_focused_holo = 0x7F0801E7;
    public static final int abc_list_longpressed_holo = 0x7F0801E8;
    public static final int abc_list_pressed_holo_dark = 0x7F0801E9;
    public static final int abc_list_pressed_holo_light = 0x7F0801EA;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7F0801EB;
    public static final int abc_list_selector_background_transition_holo_light = 0x7F0801EC;
    public static final int abc_list_selector_disabled_holo_dark = 0x7F0801ED;
    public static final int abc_list_selector_disabled_holo_light = 0x7F0801EE;
    public static final int abc_list_selector_holo_dark = 0x7F0801EF;
    public static final int abc_list_selector_holo_light = 0x7F0801F0;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7F0801F1;
    public static final int abc_popup_background_mtrl_mult = 0x7F0801F2;
    public static final int abc_ratingbar_indicator_material = 0x7F0801F3;
    public static final int abc_ratingbar_material = 0x7F0801F4;
    public static final int abc_ratingbar_small_material = 0x7F0801F5;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7F0801F6;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7F0801F7;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7F0801F8;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7F0801F9;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7F0801FA;
    public static final int abc_seekbar_thumb_material = 0x7F0801FB;
    public static final int abc_seekbar_tick_mark_material = 0x7F0801FC;
    public static final int abc_seekbar_track_material = 0x7F0801FD;
    public static final int abc_spinner_mtrl_am_alpha = 0x7F0801FE;
    public static final int abc_spinner_textfield_background_material = 0x7F0801FF;
    public static final int abc_star_black_48dp = 0x7F080200;
    public static final int abc_star_half_black_48dp = 0x7F080201;
    public static final int abc_switch_thumb_material = 0x7F080202;
    public static final int abc_switch_track_mtrl_alpha = 0x7F080203;
    public static final int abc_tab_indicator_material = 0x7F080204;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7F080205;
    public static final int abc_text_cursor_material = 0x7F080206;
    public static final int abc_text_select_handle_left_mtrl = 0x7F080207;
    public static final int abc_text_select_handle_middle_mtrl = 0x7F080208;
    public static final int abc_text_select_handle_right_mtrl = 0x7F080209;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7F08020A;
    public static final int abc_textfield_default_mtrl_alpha = 0x7F08020B;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7F08020C;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7F08020D;
    public static final int abc_textfield_search_material = 0x7F08020E;
    /**
     * Adjacent names do not have adjacent values. This field is 0x7F08020F and the next one is
     * 0x7F080213, a step of 4, not 1. Code must never reach one drawable by adding an offset to
     * another's ID; each must be named through its own field.
     */
    public static final int abc_vector_test = 0x7F08020F;
    public static final int avd_hide_password = 0x7F080213;
    public static final int avd_show_password = 0x7F080214;
    public static final int btn_checkbox_checked_mtrl = 0x7F080216;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7F080217;
    public static final int btn_checkbox_unchecked_mtrl = 0x7F080218;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7F080219;
    public static final int btn_radio_off_mtrl = 0x7F08021D;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7F08021E;
    public static final int btn_radio_on_mtrl = 0x7F08021F;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7F080220;
    /**
     * The coui_ entries start here at 0x7F08022C. Like the rest of the list they are sorted by
     * character code, so the order follows the raw characters of the names rather than whole
     * words, and the next comments trace cases where that matters.
     */
    public static final int coui_activity_title_bar = 0x7F08022C;
    public static final int coui_alert_bottom_dialog_corner_button_background = 0x7F08022E;
    public static final int coui_alert_dialog_background = 0x7F08022F;
    public static final int coui_alert_dialog_builder_background = 0x7F080231;
    public static final int coui_alert_dialog_builder_bottom_background = 0x7F080232;
    public static final int coui_alert_dialog_item_background = 0x7F080234;
    public static final int coui_alert_dialog_tiny_background = 0x7F080235;
    public static final int coui_alert_dialog_tiny_builder_background = 0x7F080236;
    /**
     * A case of that character order: coui_alert_dialog_tiny_builder_background (0x7F080236) comes
     * right before coui_alertdialog_button_background (0x7F080237). The names share "coui_alert",
     * and then the underscore (0x5F) sorts before the letter d (0x64). A maintainer adding a name
     * by hand should place it by this rule, not by word breaks.
     */
    public static final int coui_alertdialog_button_background = 0x7F080237;
    public static final int coui_alertdialog_content_background = 0x7F080238;
    public static final int coui_alertdialog_content_full_background = 0x7F080239;
    public static final int coui_alertdialog_list_area = 0x7F08023A;
    public static final int coui_alertdialog_title_bar = 0x7F08023B;
    public static final int coui_auto_complete_popup_window_background = 0x7F08023C;
    public static final int coui_back_arrow = 0x7F08023D;
    public static final int coui_back_arrow_disabled = 0x7F08023E;
    public static final int coui_back_arrow_normal = 0x7F08023F;
    public static final int coui_back_arrow_pressed = 0x7F080240;
    public static final int coui_bottom_alert_dialog_bg = 0x7F080241;
    public static final int coui_btn_check = 0x7F080242;
    public static final int coui_btn_check_off_disabled = 0x7F080244;
    public static final int coui_btn_check_off_normal = 0x7F080245;
    public static final int coui_btn_check_on_disabled = 0x7F080246;
    public static final int coui_btn_check_on_normal = 0x7F080247;
    public static final int coui_btn_eye_off = 0x7F080248;
    public static final int coui_btn_eye_off_anim = 0x7F080249;
    public static final int coui_btn_eye_on = 0x7F08024D;
    public static final int coui_btn_eye_on_anim = 0x7F08024E;
    public static final int coui_btn_next = 0x7F080252;
    public static final int coui_btn_next_disabled = 0x7F080253;
    public static final int coui_btn_next_normal = 0x7F080254;
    public static final int coui_btn_next_pressed = 0x7F080255;
    public static final int coui_btn_part_check_on_disabled = 0x7F080256;
    public static final int coui_btn_part_check_on_normal = 0x7F080257;
    public static final int coui_btn_radio = 0x7F080258;
    public static final int coui_btn_radio_off = 0x7F080259;
    public static final int coui_btn_radio_off_disabled = 0x7F08025A;
    public static final int coui_btn_radio_off_to_on_animation = 0x7F08025B;
    public static final int coui_btn_radio_on = 0x7F08025C;
    public static final int coui_btn_radio_on_disabled = 0x7F08025D;
    public static final int coui_btn_radio_on_to_off_animation = 0x7F08025E;
    public static final int coui_center_alert_dialog_bg = 0x7F080263;
    public static final int coui_checkbox_part_to_selected = 0x7F080264;
    public static final int coui_checkbox_part_to_unselected = 0x7F080266;
    public static final int coui_checkbox_selected_to_part = 0x7F080267;
    public static final int coui_checkbox_selected_to_unselected = 0x7F080269;
    public static final int coui_checkbox_state = 0x7F08026A;
    public static final int coui_checkbox_unselected_to_part = 0x7F08026B;
    public static final int coui_checkbox_unselected_to_selected = 0x7F08026C;
    public static final int coui_divider_horizontal_default = 0x7F080272;
    public static final int coui_divider_horizontal_without_padding = 0x7F080273;
    public static final int coui_divider_popuplist = 0x7F080274;
    public static final int coui_edittext_default_background = 0x7F080277;
    public static final int coui_edittext_default_background_focus = 0x7F080278;
    public static final int coui_edittext_default_background_focus_tint = 0x7F080279;
    public static final int coui_edittext_default_background_normal = 0x7F08027A;
    public static final int coui_edittext_password_icon = 0x7F08027B;
    public static final int coui_edittext_warning_background = 0x7F08027D;
    public static final int coui_edittext_warning_background_normal = 0x7F08027E;
    public static final int coui_fast_scroller_message_background = 0x7F08027F;
    public static final int coui_fast_scroller_slide_bar_background = 0x7F080280;
    public static final int coui_fast_scroller_union = 0x7F080281;
    public static final int coui_free_bottom_alert_dialog_background = 0x7F080282;
    public static final int coui_grid_selector_background = 0x7F080284;
    public static final int coui_grid_selector_background_focus = 0x7F080285;
    public static final int coui_grid_selector_background_pressed = 0x7F080286;
    public static final int coui_icon_btn_check = 0x7F080287;
    /**
     * The name is used as written, ending in "disablel", and so is its twin
     * coui_icon_btn_check_on_disablel two lines down. A reference to the field must match this
     * spelling exactly. Any other spelling fails to compile instead of resolving to some other
     * drawable.
     */
    public static final int coui_icon_btn_check_off_disablel = 0x7F080288;
    public static final int coui_icon_btn_check_off_normal = 0x7F080289;
    public static final int coui_icon_btn_check_on_disablel = 0x7F08028A;
    public static final int coui_icon_btn_check_on_normal = 0x7F08028B;
    public static final int coui_icon_btn_selected_to_unselected = 0x7F08028C;
    public static final int coui_icon_btn_unselected_to_selected = 0x7F08028D;
    public static final int coui_install_load_progress_circle_load = 0x7F080296;
    public static final int coui_install_load_progress_circle_pause = 0x7F080297;
    public static final int coui_install_load_progress_circle_reload = 0x7F080298;
    public static final int coui_list_selector_background = 0x7F08029B;
    public static final int coui_list_selector_background_disabled = 0x7F08029C;
    public static final int coui_list_selector_background_transition = 0x7F08029D;
    public static final int coui_menu_background = 0x7F0802A2;
    public static final int coui_menu_dropdown_panel = 0x7F0802A3;
    public static final int coui_menu_ic_cancel = 0x7F0802A4;
    public static final int coui_menu_ic_cancel_disable = 0x7F0802A5;
    public static final int coui_menu_ic_cancel_normal = 0x7F0802A6;
    public static final int coui_menu_ic_checkbox = 0x7F0802A7;
    public static final int coui_menu_ic_checkbox_selected = 0x7F0802A8;
    public static final int coui_menu_ic_save = 0x7F0802A9;
    public static final int coui_menu_ic_save_disable = 0x7F0802AA;
    public static final int coui_menu_ic_save_normal = 0x7F0802AB;
    public static final int coui_number_text_cursor_default = 0x7F0802AF;
    public static final int coui_number_text_select_middle_tint = 0x7F0802B0;
    public static final int coui_popup_list_selector = 0x7F0802BE;
    public static final int coui_popup_window_background = 0x7F0802BF;
    public static final int coui_popup_window_bg = 0x7F0802C0;
    public static final int coui_progress_indeterminate_horizontal = 0x7F0802C3;
    public static final int coui_progressbar_indeterminate1 = 0x7F0802C4;
    public static final int coui_progressbar_indeterminate2 = 0x7F0802C5;
    public static final int coui_progressbar_indeterminate3 = 0x7F0802C6;
    public static final int coui_rate_star_big_half = 0x7F0802C7;
    public static final int coui_rate_star_big_off = 0x7F0802C8;
    public static final int coui_rate_star_big_on = 0x7F0802C9;
    public static final int coui_rate_star_small_half = 0x7F0802CA;
    public static final int coui_rate_star_small_off = 0x7F0802CB;
    public static final int coui_rate_star_small_on = 0x7F0802CC;
    public static final int coui_ratingbar_drawable_big = 0x7F0802CD;
    public static final int coui_ratingbar_drawable_small = 0x7F0802CE;
    public static final int coui_round_image_view_shadow = 0x7F0802D0;
    public static final int coui_scrollbar_handle_vertical = 0x7F0802D1;
    public static final int coui_scrollbar_handle_vertical_dark = 0x7F0802D2;
    public static final int coui_scrollbar_thumb = 0x7F0802D3;
    public static final int coui_search_clear_selector = 0x7F0802D4;
    public static final int coui_search_view_close_button_selector = 0x7F0802D5;
    public static final int coui_search_view_cursor = 0x7F0802D6;
    public static final int coui_search_view_icon = 0x7F0802D7;
    public static final int coui_search_view_voice_icon = 0x7F0802D8;
    public static final int coui_searchview_cancel_button_bg = 0x7F0802D9;
    public static final int coui_searchview_corner_rect_bg = 0x7F0802DA;
    public static final int coui_searchview_edit_background = 0x7F0802DB;
    public static final int coui_searchview_textfield_default = 0x7F0802DC;
    public static final int coui_searchview_textfield_disable = 0x7F0802DD;
    public static final int coui_searchview_voice = 0x7F0802DE;
    public static final int coui_searchview_voice_normal = 0x7F0802DF;
    public static final int coui_searchview_voice_pressed = 0x7F0802E0;
    public static final int coui_shape_btn_check = 0x7F0802E1;
    public static final int coui_shape_btn_check_off_disabled = 0x7F0802E2;
    public static final int coui_shape_btn_check_off_normal = 0x7F0802E3;
    public static final int coui_shape_btn_check_on_disabled = 0x7F0802E4;
    public static final int coui_shape_btn_check_on_normal = 0x7F0802E5;
    public static final int coui_shape_checkbox_part_to_unselected = 0x7F0802E6;
    public static final int coui_shape_checkbox_selected_to_unselected = 0x7F0802E7;
    public static final int coui_shape_checkbox_state = 0x7F0802E8;
    public static final int coui_shape_checkbox_unselected_to_part = 0x7F0802E9;
    public static final int coui_shape_checkbox_unselected_to_selected = 0x7F0802EA;
    public static final int coui_spinner_dropdown_background = 0x7F0802F2;
    public static final int coui_spinner_dropdown_background_down = 0x7F0802F3;
    public static final int coui_spinner_dropdown_background_up = 0x7F0802F4;
    public static final int coui_stepper_minus = 0x7F0802F6;
    public static final int coui_stepper_plus = 0x7F0802F7;
    public static final int coui_support_menu_item_cover = 0x7F0802F8;
    public static final int coui_text_cursor_default = 0x7F0802FB;
    public static final int coui_text_select_left_default = 0x7F0802FC;
    public static final int coui_text_select_left_tint = 0x7F0802FD;
    public static final int coui_text_select_middle_default = 0x7F0802FE;
    public static final int coui_text_select_middle_tint = 0x7F0802FF;
    public static final int coui_text_select_right_default = 0x7F080300;
    public static final int coui_text_select_right_tint = 0x7F080301;
    public static final int coui_toolbar_menu_bg = 0x7F080302;
    public static final int coui_toolbar_menu_icon_more = 0x7F080303;
    public static final int coui_toolbar_menu_icon_more_disable = 0x7F080304;
    public static final int coui_toolbar_menu_icon_more_normal = 0x7F080305;
    public static final int coui_toolbar_menu_icon_more_pressed = 0x7F080306;
    public static final int coui_toolbar_text_menu_bg = 0x7F080307;
    public static final int coui_window_background_selector = 0x7F080308;
    public static final int coui_window_background_with_card_selector = 0x7F080309;
    public static final int coui_window_bg_with_card = 0x7F08030A;
    /**
     * Names starting with design_ take over from the coui_ block at 0x7F080315. That is 0xB above
     * the last coui_ value, 0x7F08030A, so the spacing between groups is uneven too.
     */
    public static final int design_fab_background = 0x7F080315;
    public static final int design_ic_visibility = 0x7F080316;
    public static final int design_ic_visibility_off = 0x7F080317;
    public static final int design_password_eye = 0x7F080318;
    public static final int design_snackbar_background = 0x7F080319;
    /**
     * Inside the ic_ group, ic_m3_chip_check (0x7F080336) sorts before ic_minus_sign (0x7F080339).
     * After "ic_m" the digit 3 (0x33) is lower than the letter i (0x69), so digits come before
     * letters in this ordering.
     */
    public static final int ic_clock_black_24dp = 0x7F08032C;
    public static final int ic_default_delete = 0x7F080330;
    public static final int ic_edit_text_delete = 0x7F080331;
    public static final int ic_edit_text_delete_search_view = 0x7F080333;
    public static final int ic_keyboard_black_24dp = 0x7F080334;
    public static final int ic_m3_chip_check = 0x7F080336;
    public static final int ic_m3_chip_checked_circle = 0x7F080337;
    public static final int ic_m3_chip_close = 0x7F080338;
    public static final int ic_minus_sign = 0x7F080339;
    public static final int ic_minus_sign_disable = 0x7F08033A;
    public static final int ic_mtrl_checked_circle = 0x7F08033B;
    public static final int ic_mtrl_chip_checked_black = 0x7F08033C;
    public static final int ic_mtrl_chip_checked_circle = 0x7F08033D;
    public static final int ic_mtrl_chip_close_circle = 0x7F08033E;
    public static final int ic_plus_sign = 0x7F080340;
    public static final int ic_plus_sign_disable = 0x7F080341;
    public static final int ic_search_clear_normal = 0x7F080342;
    public static final int ic_search_clear_pressed = 0x7F080343;
    /**
     * The same digit-before-letter rule puts m3_appbar_background (0x7F08034B) ahead of
     * material_cursor_drawable (0x7F080355), and material_ ahead of mtrl_ because a sorts before
     * t.
     */
    public static final int m3_appbar_background = 0x7F08034B;
    public static final int m3_popupmenu_background_overlay = 0x7F08034C;
    public static final int m3_radiobutton_ripple = 0x7F08034D;
    public static final int m3_selection_control_ripple = 0x7F08034E;
    public static final int m3_tabs_background = 0x7F08034F;
    public static final int m3_tabs_line_indicator = 0x7F080350;
    public static final int m3_tabs_rounded_line_indicator = 0x7F080351;
    public static final int m3_tabs_transparent_background = 0x7F080352;
    public static final int material_cursor_drawable = 0x7F080355;
    public static final int material_ic_calendar_black_24dp = 0x7F080356;
    public static final int material_ic_clear_black_24dp = 0x7F080357;
    public static final int material_ic_edit_black_24dp = 0x7F080358;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7F080359;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7F08035A;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7F08035B;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7F08035C;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7F08035D;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7F08035E;
    /**
     * Starts the mtrl_ run at 0x7F08035F, right after material_ic_menu_arrow_up_black_24dp at
     * 0x7F08035E. Here the step between neighbouring fields is exactly 1, which is why no step
     * size can be assumed anywhere in the list.
     */
    public static final int mtrl_dialog_background = 0x7F08035F;
    public static final int mtrl_dropdown_arrow = 0x7F080360;
    public static final int mtrl_ic_arrow_drop_down = 0x7F080361;
    public static final int mtrl_ic_arrow_drop_up = 0x7F080362;
    public static final int mtrl_ic_cancel = 0x7F080363;
    public static final int mtrl_ic_error = 0x7F080364;
    public static final int mtrl_navigation_bar_item_background = 0x7F080365;
    public static final int mtrl_popupmenu_background = 0x7F080366;
    public static final int mtrl_popupmenu_background_overlay = 0x7F080367;
    public static final int mtrl_tabs_default_indicator = 0x7F080368;
    public static final int navigation_empty_icon = 0x7F08036D;
    /**
     * The notification_ entries all sort before notify_panel_notification_icon_bg (0x7F080381).
     * Both share the prefix "notifi", and then c sorts before y.
     */
    public static final int notification_action_background = 0x7F080374;
    public static final int notification_bg = 0x7F080375;
    public static final int notification_bg_low = 0x7F080376;
    public static final int notification_bg_low_normal = 0x7F080377;
    public static final int notification_bg_low_pressed = 0x7F080378;
    public static final int notification_bg_normal = 0x7F080379;
    public static final int notification_bg_normal_pressed = 0x7F08037A;
    public static final int notification_icon_background = 0x7F08037B;
    public static final int notification_template_icon_bg = 0x7F08037E;
    public static final int notification_template_icon_low_bg = 0x7F08037F;
    public static final int notification_tile_bg = 0x7F080380;
    public static final int notify_panel_notification_icon_bg = 0x7F080381;
    public static final int red_dot_stroke_circle = 0x7F080392;
    public static final int search_linear_divider = 0x7F080396;
    /**
     * The switch_ fields run from 0x7F08039F to 0x7F0803A8. switch_themed_ sorts before
     * switch_track_background because h comes before r, which keeps the values rising.
     */
    public static final int switch_custom_track_off = 0x7F08039F;
    public static final int switch_custom_track_off_disable = 0x7F0803A0;
    public static final int switch_custom_track_on = 0x7F0803A1;
    public static final int switch_custom_track_on_disable = 0x7F0803A2;
    public static final int switch_loading = 0x7F0803A3;
    public static final int switch_themed_checked_drawable = 0x7F0803A4;
    public static final int switch_themed_loading_checked_background = 0x7F0803A5;
    public static final int switch_themed_loading_unchecked_background = 0x7F0803A6;
    public static final int switch_themed_unchecked_drawable = 0x7F0803A7;
    public static final int switch_track_background = 0x7F0803A8;
    /**
     * Both test_ fields sort before text_ripple_bg (0x7F0803AB) because s sorts before x. Together
     * they are ordinary public constants like the rest, reachable by any caller in the program.
     */
    public static final int test_custom_background = 0x7F0803A9;
    public static final int test_level_drawable = 0x7F0803AA;
    public static final int text_ripple_bg = 0x7F0803AB;
    /**
     * The two tooltip_ fields close the list. tooltip_frame_light, at 0x7F0803AE, or 2131230720
     * plus 942 giving 2131231662, is the highest value here. Since every value lies between
     * 0x7F0801C1 and 0x7F0803AE, each one is a positive int. None is zero, the value Android
     * resources treat as no ID.
     */
    public static final int tooltip_frame_dark = 0x7F0803AD;
    public static final int tooltip_frame_light = 0x7F0803AE;

    /**
     * The private constructor blocks instantiation from outside the class. With no other
     * constructor and no code inside that calls it, no instance of the class exists in normal use.
     * It also suppresses the default public constructor the language would otherwise add.
     */
    private R$drawable() {
    }
}
