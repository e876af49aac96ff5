/*
 * Int identifiers for dimension resources, one static field per dimension, in a class that cannot
 * be instantiated. Every field is set inline, so each is a compile-time constant that the Java
 * compiler copies into the classes that read it. A changed value therefore reaches callers only
 * when they are compiled again. Fields are listed in character-code order of their names. The
 * values mostly rise in that order, but not everywhere, and there are gaps between groups, so the
 * file order and the values should not be treated as interchangeable.
 */
package com.oplus.peldato.appcore;

public final class R$dimen {
  /**
   * Character-code order puts allow_btn_land_width before allow_btn_width because 'l' sorts before
   * 'w'; their values, 2131165288 and 2131165289, follow the same order.
   */
  public static final int allow_btn_land_width = 2131165288;
  
  public static final int allow_btn_width = 2131165289;
  
  public static final int app_list_height = 2131165292;
  
  /**
   * The battery_ fields take the consecutive values 2131165298 to 2131165303. The jump to
   * 2131165310 for box_battery_margin_start means 2131165304 to 2131165309 belong to no field
   * here.
   */
  public static final int battery_common_height = 2131165298;
  
  public static final int battery_common_width = 2131165299;
  
  public static final int battery_flash_start_margin = 2131165300;
  
  public static final int battery_margin_top = 2131165301;
  
  public static final int battery_oneplus_height = 2131165302;
  
  public static final int battery_oneplus_width = 2131165303;
  
  public static final int box_battery_margin_start = 2131165310;
  
  public static final int btn_margin_bottom = 2131165311;
  
  public static final int btn_margin_title = 2131165312;
  
  public static final int btn_nfc_corner = 2131165313;
  
  public static final int btn_width = 2131165314;
  
  /**
   * Font weight, line height and size for the card text are all held here as dimension
   * identifiers; the int stored is only the resource identifier, not the measurement itself.
   */
  public static final int card_text_content_area_body_font_weight = 2131165316;
  
  public static final int card_text_content_area_body_line_height = 2131165317;
  
  public static final int card_text_content_area_body_size = 2131165318;
  
  public static final int card_text_content_area_title_font_weight = 2131165319;
  
  public static final int card_text_content_area_title_line_height_compact = 2131165320;
  
  public static final int card_text_content_area_title_line_height_default = 2131165321;
  
  public static final int card_text_content_area_title_size_compact = 2131165322;
  
  public static final int card_text_content_area_title_size_default = 2131165323;
  
  public static final int card_title_offset_y = 2131165324;
  
  public static final int card_title_offset_y_for_landscape = 2131165325;
  
  public static final int carousel_desc_size = 2131165329;
  
  public static final int carousel_image_margin_top = 2131165330;
  
  public static final int carousel_title_margin_top = 2131165331;
  
  public static final int carousel_title_size = 2131165332;
  
  public static final int category_top_padding = 2131165333;
  
  /**
   * common_margin_start_end is 2131165346, and the next field, connect_dialog_text_size, is
   * 2131165357, eleven higher, so values between listed neighbours can skip many numbers.
   */
  public static final int common_margin = 2131165345;
  
  public static final int common_margin_start_end = 2131165346;
  
  public static final int connect_dialog_text_size = 2131165357;
  
  /**
   * The default_dp_ group runs from here to default_dp_94 with the unbroken values 2131166427 to
   * 2131166519. Inside that range the values do not always follow the listing order, as
   * default_dp_2_4 below shows.
   */
  public static final int default_dp_0_5 = 2131166427;
  
  public static final int default_dp_1 = 2131166428;
  
  public static final int default_dp_10 = 2131166429;
  
  public static final int default_dp_100 = 2131166430;
  
  public static final int default_dp_102 = 2131166431;
  
  public static final int default_dp_108 = 2131166432;
  
  public static final int default_dp_11 = 2131166433;
  
  public static final int default_dp_116 = 2131166434;
  
  public static final int default_dp_12 = 2131166435;
  
  public static final int default_dp_124 = 2131166436;
  
  public static final int default_dp_125 = 2131166437;
  
  public static final int default_dp_126 = 2131166438;
  
  public static final int default_dp_127 = 2131166439;
  
  public static final int default_dp_13 = 2131166440;
  
  public static final int default_dp_136 = 2131166441;
  
  public static final int default_dp_14 = 2131166442;
  
  public static final int default_dp_140 = 2131166443;
  
  public static final int default_dp_15 = 2131166444;
  
  public static final int default_dp_150 = 2131166445;
  
  public static final int default_dp_152 = 2131166446;
  
  public static final int default_dp_16 = 2131166447;
  
  public static final int default_dp_162 = 2131166448;
  
  public static final int default_dp_17 = 2131166449;
  
  public static final int default_dp_18 = 2131166450;
  
  public static final int default_dp_181 = 2131166451;
  
  public static final int default_dp_188 = 2131166452;
  
  public static final int default_dp_19 = 2131166453;
  
  /**
   * default_dp_2 is 2131166454, while default_dp_20, listed right after it, is 2131166457. The
   * three values in between go to default_dp_2_4 and default_dp_2_74, which the listing places
   * further down.
   */
  public static final int default_dp_2 = 2131166454;
  
  public static final int default_dp_20 = 2131166457;
  
  public static final int default_dp_200 = 2131166458;
  
  public static final int default_dp_21 = 2131166459;
  
  public static final int default_dp_214 = 2131166460;
  
  public static final int default_dp_22 = 2131166461;
  
  public static final int default_dp_220 = 2131166462;
  
  public static final int default_dp_23 = 2131166463;
  
  public static final int default_dp_238 = 2131166464;
  
  public static final int default_dp_24 = 2131166465;
  
  public static final int default_dp_240 = 2131166466;
  
  public static final int default_dp_25 = 2131166467;
  
  public static final int default_dp_26 = 2131166468;
  
  public static final int default_dp_260 = 2131166469;
  
  public static final int default_dp_266 = 2131166470;
  
  public static final int default_dp_27 = 2131166471;
  
  public static final int default_dp_28 = 2131166472;
  
  public static final int default_dp_280 = 2131166473;
  
  /**
   * This field is listed after default_dp_280 because '_' sorts after '8' by character code. Its
   * value, 2131166455, is still lower than default_dp_280's 2131166473, so file order and value
   * order part ways here.
   */
  public static final int default_dp_2_4 = 2131166455;
  
  public static final int default_dp_2_74 = 2131166456;
  
  public static final int default_dp_3 = 2131166474;
  
  public static final int default_dp_30 = 2131166475;
  
  public static final int default_dp_306 = 2131166477;
  
  /**
   * Listed after default_dp_306, yet its value, 2131166476, is one below default_dp_306's
   * 2131166477; the same mismatch as with default_dp_2_4.
   */
  public static final int default_dp_30_5 = 2131166476;
  
  public static final int default_dp_312 = 2131166478;
  
  public static final int default_dp_32 = 2131166479;
  
  public static final int default_dp_33 = 2131166480;
  
  public static final int default_dp_34 = 2131166481;
  
  public static final int default_dp_340 = 2131166482;
  
  public static final int default_dp_344 = 2131166483;
  
  public static final int default_dp_347 = 2131166484;
  
  public static final int default_dp_35 = 2131166485;
  
  public static final int default_dp_36 = 2131166486;
  
  public static final int default_dp_368 = 2131166487;
  
  public static final int default_dp_38 = 2131166488;
  
  public static final int default_dp_4 = 2131166489;
  
  public static final int default_dp_40 = 2131166490;
  
  public static final int default_dp_400 = 2131166491;
  
  public static final int default_dp_420 = 2131166492;
  
  public static final int default_dp_430 = 2131166493;
  
  public static final int default_dp_44 = 2131166494;
  
  public static final int default_dp_48 = 2131166495;
  
  public static final int default_dp_486 = 2131166496;
  
  public static final int default_dp_5 = 2131166497;
  
  public static final int default_dp_50 = 2131166498;
  
  public static final int default_dp_54 = 2131166499;
  
  public static final int default_dp_56 = 2131166500;
  
  public static final int default_dp_570 = 2131166501;
  
  public static final int default_dp_59 = 2131166502;
  
  public static final int default_dp_6 = 2131166503;
  
  public static final int default_dp_60 = 2131166504;
  
  public static final int default_dp_600 = 2131166505;
  
  public static final int default_dp_614 = 2131166506;
  
  public static final int default_dp_62 = 2131166507;
  
  public static final int default_dp_64 = 2131166508;
  
  public static final int default_dp_66 = 2131166509;
  
  public static final int default_dp_67 = 2131166510;
  
  public static final int default_dp_7 = 2131166511;
  
  public static final int default_dp_70 = 2131166512;
  
  public static final int default_dp_73 = 2131166513;
  
  public static final int default_dp_77_5 = 2131166514;
  
  public static final int default_dp_8 = 2131166515;
  
  public static final int default_dp_88 = 2131166516;
  
  public static final int default_dp_89 = 2131166517;
  
  public static final int default_dp_9 = 2131166518;
  
  public static final int default_dp_94 = 2131166519;
  
  /**
   * default_sp_12 is 2131166521, two above default_dp_94, so 2131166520 belongs to no field in
   * this class. Code that steps through a range of these identifiers must expect such holes.
   */
  public static final int default_sp_12 = 2131166521;
  
  public static final int default_sp_14 = 2131166522;
  
  public static final int default_sp_16 = 2131166523;
  
  /**
   * The dialog_ fields hold the consecutive values 2131166572 to 2131166590, and here the values
   * follow the listing order.
   */
  public static final int dialog_button_big_single_width = 2131166572;
  
  public static final int dialog_button_big_width = 2131166573;
  
  public static final int dialog_button_max_width = 2131166574;
  
  public static final int dialog_button_min_width = 2131166575;
  
  public static final int dialog_description_width = 2131166576;
  
  public static final int dialog_height = 2131166577;
  
  public static final int dialog_ignore_tip_corner = 2131166578;
  
  public static final int dialog_ignore_tip_height = 2131166579;
  
  public static final int dialog_ignore_tip_width = 2131166580;
  
  public static final int dialog_msg_text_size = 2131166581;
  
  public static final int dialog_plugin_landspace_center_width = 2131166582;
  
  public static final int dialog_plugin_landspace_height = 2131166583;
  
  public static final int dialog_plugin_landspace_width = 2131166584;
  
  public static final int dialog_top_radius = 2131166585;
  
  public static final int dialog_tv_net_rectangle_height = 2131166586;
  
  public static final int dialog_tv_net_rectangle_padding = 2131166587;
  
  public static final int dialog_tv_net_rectangle_radius = 2131166588;
  
  public static final int dialog_tv_net_rectangle_width = 2131166589;
  
  public static final int dialog_width = 2131166590;
  
  /**
   * The divider_ fields start at 2131166594, three above dialog_width, leaving 2131166591 to
   * 2131166593 unnamed here.
   */
  public static final int divider_background_height = 2131166594;
  
  public static final int divider_category_top_padding = 2131166595;
  
  public static final int divider_common_margin = 2131166596;
  
  public static final int divider_connect_background_height = 2131166597;
  
  public static final int divider_height = 2131166598;
  
  public static final int divider_line_alpha_range_change_offset = 2131166599;
  
  public static final int divider_line_width_range_count_height = 2131166600;
  
  public static final int ear_phone_single_width = 2131166601;
  
  public static final int earphone_image_wide_height = 2131166602;
  
  public static final int earphone_image_wide_width = 2131166603;
  
  public static final int empty_icon_length = 2131166604;
  
  public static final int fast_effectview_height_landspace = 2131166605;
  
  public static final int fast_effectview_height_portrait = 2131166606;
  
  /**
   * fast_pair_102 sorts before fast_pair_big_panel_height because digits come before letters by
   * character code, and its value, 2131166607, is the lowest in the fast_pair_ group.
   */
  public static final int fast_pair_102 = 2131166607;
  
  public static final int fast_pair_big_panel_height = 2131166608;
  
  public static final int fast_pair_big_panel_width = 2131166609;
  
  public static final int fast_pair_button_height = 2131166610;
  
  public static final int fast_pair_dialog_height = 2131166611;
  
  public static final int fast_pair_dialog_height_new = 2131166612;
  
  public static final int fast_pair_height_portrait = 2131166613;
  
  public static final int fast_pair_hori_image_width = 2131166614;
  
  public static final int fast_pair_hori_panel_height = 2131166615;
  
  public static final int fast_pair_hori_panel_width = 2131166616;
  
  public static final int fast_pair_hori_recy_padding = 2131166617;
  
  public static final int fast_pair_item_max_width = 2131166618;
  
  /**
   * The fast_pair_margin_ fields run unbroken from 2131166619 to 2131166668. Unlike the
   * default_dp_ group, their values follow the listing exactly: fast_pair_margin_13_5 is
   * 2131166623, one above fast_pair_margin_13 and one below fast_pair_margin_14.
   */
  public static final int fast_pair_margin_10 = 2131166619;
  
  public static final int fast_pair_margin_11 = 2131166620;
  
  public static final int fast_pair_margin_12 = 2131166621;
  
  public static final int fast_pair_margin_13 = 2131166622;
  
  public static final int fast_pair_margin_13_5 = 2131166623;
  
  public static final int fast_pair_margin_14 = 2131166624;
  
  public static final int fast_pair_margin_15 = 2131166625;
  
  public static final int fast_pair_margin_16 = 2131166626;
  
  public static final int fast_pair_margin_17 = 2131166627;
  
  public static final int fast_pair_margin_176 = 2131166628;
  
  public static final int fast_pair_margin_19 = 2131166629;
  
  public static final int fast_pair_margin_2 = 2131166630;
  
  public static final int fast_pair_margin_20 = 2131166631;
  
  public static final int fast_pair_margin_200 = 2131166632;
  
  public static final int fast_pair_margin_211 = 2131166633;
  
  public static final int fast_pair_margin_22 = 2131166634;
  
  public static final int fast_pair_margin_230 = 2131166635;
  
  public static final int fast_pair_margin_239 = 2131166636;
  
  public static final int fast_pair_margin_24 = 2131166637;
  
  public static final int fast_pair_margin_25 = 2131166638;
  
  public static final int fast_pair_margin_250 = 2131166639;
  
  public static final int fast_pair_margin_26 = 2131166640;
  
  public static final int fast_pair_margin_264 = 2131166641;
  
  public static final int fast_pair_margin_28 = 2131166642;
  
  public static final int fast_pair_margin_280 = 2131166643;
  
  public static final int fast_pair_margin_294 = 2131166644;
  
  /**
   * fast_pair_margin_30_5 comes before fast_pair_margin_310 in both listing and value, 2131166645
   * against 2131166646, because '0' sorts before '1' at the second character.
   */
  public static final int fast_pair_margin_30_5 = 2131166645;
  
  public static final int fast_pair_margin_310 = 2131166646;
  
  public static final int fast_pair_margin_35 = 2131166647;
  
  public static final int fast_pair_margin_36 = 2131166648;
  
  public static final int fast_pair_margin_360 = 2131166649;
  
  public static final int fast_pair_margin_37 = 2131166650;
  
  public static final int fast_pair_margin_38 = 2131166651;
  
  public static final int fast_pair_margin_39 = 2131166652;
  
  public static final int fast_pair_margin_4 = 2131166653;
  
  public static final int fast_pair_margin_40 = 2131166654;
  
  public static final int fast_pair_margin_418 = 2131166655;
  
  public static final int fast_pair_margin_44 = 2131166656;
  
  public static final int fast_pair_margin_46 = 2131166657;
  
  public static final int fast_pair_margin_5 = 2131166658;
  
  public static final int fast_pair_margin_50 = 2131166659;
  
  public static final int fast_pair_margin_55 = 2131166660;
  
  public static final int fast_pair_margin_6 = 2131166661;
  
  public static final int fast_pair_margin_61 = 2131166662;
  
  public static final int fast_pair_margin_7 = 2131166663;
  
  public static final int fast_pair_margin_71 = 2131166664;
  
  public static final int fast_pair_margin_73 = 2131166665;
  
  public static final int fast_pair_margin_76 = 2131166666;
  
  public static final int fast_pair_margin_8 = 2131166667;
  
  public static final int fast_pair_margin_81 = 2131166668;
  
  public static final int fast_pair_relative_height = 2131166669;
  
  public static final int fast_pair_vert_panel_width = 2131166670;
  
  public static final int image_land_width = 2131166689;
  
  public static final int image_wide_margin_top = 2131166690;
  
  public static final int image_width = 2131166691;
  
  public static final int information_button_bottom_margin = 2131166692;
  
  public static final int information_button_bottom_margin_big = 2131166693;
  
  /**
   * The height and width for the input code cursor are separate identifiers, with values
   * 2131166695 and 2131166696; neither can be derived from the other.
   */
  public static final int input_code_text_cursor_height = 2131166695;
  
  public static final int input_code_text_cursor_width = 2131166696;
  
  public static final int left_earphone_battery_margin_start = 2131166710;
  
  public static final int list_item_padding_normal = 2131166711;
  
  public static final int list_to_ex_top_padding = 2131166712;
  
  /**
   * The values jump from 2131166712 for list_to_ex_top_padding to 2131167108 here, so the
   * identifiers in between are not fields of this class.
   */
  public static final int multiline_title_margin_top = 2131167108;
  
  public static final int permission_rectangle_radius = 2131167134;
  
  public static final int privacy_app_icon_size_in_list = 2131167150;
  
  public static final int receiver_button_text_size = 2131167151;
  
  public static final int right_earphone_battery_margin_start = 2131167182;
  
  public static final int sender_hint_font_size = 2131167187;
  
  public static final int sender_hint_icon_size = 2131167188;
  
  public static final int single_title_margin_top = 2131167189;
  
  public static final int standard_scroll_height = 2131167192;
  
  /**
   * text_size_14 and text_size_14_sp are separate identifiers with the adjacent values 2131167322
   * and 2131167323. Reading one never yields the other.
   */
  public static final int text_size_12 = 2131167321;
  
  public static final int text_size_14 = 2131167322;
  
  public static final int text_size_14_sp = 2131167323;
  
  public static final int text_size_16 = 2131167324;
  
  public static final int text_size_18 = 2131167325;
  
  /**
   * Private constructor blocks instantiation, so the class is reached only through its static
   * constants.
   */
  private R$dimen() {}
}
