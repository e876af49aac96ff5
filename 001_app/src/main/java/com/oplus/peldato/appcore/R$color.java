/*
 * Int identifiers for color resources, one static field per color, in a class that cannot be
 * instantiated. Most are set inline, which makes them compile-time constants that the Java
 * compiler copies into each class that reads them. The four assigned in the static block are read
 * from this class at run time instead. The values are not contiguous, so no color identifier
 * should be found by adding an offset to another.
 */
package com.oplus.peldato.appcore;

public final class R$color {
  /**
   * Names sort by character code, so these uppercase names come before every lowercase one; here
   * that matches the values too, as these three are the lowest in the class.
   */
  public static final int A30 = 2131099648;
  
  public static final int C05 = 2131099668;
  
  public static final int C21 = 2131099669;
  
  public static final int batter_charge = 2131099807;
  
  public static final int battery_common_color = 2131099808;
  
  public static final int battery_out_stroke_tint = 2131099809;
  
  public static final int battery_progress_red = 2131099810;
  
  public static final int battery_text_color = 2131099811;
  
  /**
   * black is 2131099812 and black_20 is 2131099814, so 2131099813 belongs to no field here, and
   * black plus one is not a declared color.
   */
  public static final int black = 2131099812;
  
  public static final int black_20 = 2131099814;
  
  public static final int black_25 = 2131099815;
  
  public static final int black_54 = 2131099817;
  
  public static final int black_55 = 2131099818;
  
  public static final int black_56 = 2131099819;
  
  public static final int black_85 = 2131099820;
  
  public static final int black_90 = 2131099821;
  
  public static final int black_aa = 2131099822;
  
  public static final int blue = 2131099823;
  
  public static final int blue_night = 2131099824;
  
  public static final int bottom_dialog_positive_button_color = 2131099826;
  
  public static final int bottom_dialog_positive_button_text_color = 2131099827;
  
  public static final int card_app_divider = 2131099840;
  
  public static final int card_app_name = 2131099841;
  
  public static final int card_bg_article = 2131099842;
  
  /**
   * The sixteen card_gradient fields are ordered as text, so _10 to _16 come between _1 and _2,
   * and their values follow that order. card_gradient_1 is 2131099843 but card_gradient_2 is
   * 2131099851, eight higher, so a loop that adds an index to card_gradient_1 would reach
   * card_gradient_10 at index 1 rather than card_gradient_2.
   */
  public static final int card_gradient_1 = 2131099843;
  
  public static final int card_gradient_10 = 2131099844;
  
  public static final int card_gradient_11 = 2131099845;
  
  public static final int card_gradient_12 = 2131099846;
  
  public static final int card_gradient_13 = 2131099847;
  
  public static final int card_gradient_14 = 2131099848;
  
  public static final int card_gradient_15 = 2131099849;
  
  public static final int card_gradient_16 = 2131099850;
  
  public static final int card_gradient_2 = 2131099851;
  
  public static final int card_gradient_3 = 2131099852;
  
  public static final int card_gradient_4 = 2131099853;
  
  public static final int card_gradient_5 = 2131099854;
  
  public static final int card_gradient_6 = 2131099855;
  
  public static final int card_gradient_7 = 2131099856;
  
  public static final int card_gradient_8 = 2131099857;
  
  public static final int card_gradient_9 = 2131099858;
  
  public static final int carousel_text_color = 2131099863;
  
  public static final int colorAccent = 2131099865;
  
  public static final int colorPrimary = 2131099866;
  
  public static final int colorPrimaryDark = 2131099867;
  
  public static final int color_ignore_tip_dialog = 2131099868;
  
  public static final int color_modal_text_bg_button_color = 2131099869;
  
  public static final int color_modal_text_button_color = 2131099870;
  
  public static final int color_modal_view_drag_color = 2131099871;
  
  public static final int color_nfc_cancel_btn = 2131099872;
  
  public static final int color_nfc_receive_card_accept_btn = 2131099873;
  
  /**
   * Blank final filled in by the static block, so it is not a compile-time constant; it cannot be
   * a case label in a switch, and its value is read from this class when the caller runs.
   */
  public static final int default_color;
  
  public static final int default_color_8c000000 = 2131101107;
  
  public static final int default_color_connect_bg = 2131101108;
  
  /**
   * Uses the same blank-final pattern as default_color, although its neighbours
   * default_color_8c000000 and default_color_fafafa are inline constants. Moving a field between
   * the two forms changes whether callers copy the value in when they are compiled.
   */
  public static final int default_color_d9000000;
  
  public static final int default_color_fafafa = 2131101110;
  
  public static final int description_url_color = 2131101111;
  
  /**
   * The values jump from 2131101111 to 2131101154 here, so the identifiers between them are not
   * fields of this class.
   */
  public static final int discovery_tv_net_code_background_color = 2131101154;
  
  /**
   * Blank final set in the static block, like help_color below; unlike its inline neighbours, it
   * cannot be used where Java requires a constant expression.
   */
  public static final int dot_color;
  
  public static final int grey = 2131101160;
  
  public static final int help_color;
  
  public static final int input_code_text_color = 2131101166;
  
  public static final int location_permission_description_color = 2131101167;
  
  /**
   * Another jump, from 2131101167 for location_permission_description_color to 2131101641, leaves
   * a wide range of identifiers that no field here names.
   */
  public static final int nav_bar_background = 2131101641;
  
  public static final int oaf_dialog_background_color = 2131101644;
  
  public static final int oaf_dialog_discovery_dot = 2131101645;
  
  public static final int oaf_dialog_discovery_trace_dot = 2131101646;
  
  public static final int oaf_dialog_input_background_color = 2131101647;
  
  public static final int oaf_dialog_number_background_color = 2131101648;
  
  public static final int oaf_dialog_number_side_color = 2131101649;
  
  public static final int oaf_dialog_number_text_button_color = 2131101650;
  
  public static final int oaf_dialog_number_text_sub_title_color = 2131101651;
  
  public static final int oaf_dialog_number_text_title_color = 2131101652;
  
  public static final int oaf_discovery_ignore_icon_color = 2131101653;
  
  public static final int oaf_discovery_ignore_icon_night_color = 2131101654;
  
  public static final int operate_des_des_color = 2131101655;
  
  public static final int permission_title_color = 2131101656;
  
  public static final int sender_hint_text_color = 2131101681;
  
  public static final int support_scene_card_bg = 2131101683;
  
  public static final int text_black = 2131101727;
  
  public static final int text_color = 2131101728;
  
  public static final int text_secondary_color = 2131101730;
  
  public static final int text_tip_color = 2131101731;
  
  public static final int text_title_color = 2131101732;
  
  public static final int trace_dot_color = 2131101738;
  
  public static final int translucent_background = 2131101739;
  
  /**
   * white through white_85 have the consecutive values 2131101740 to 2131101748. The black group
   * above has gaps, so stepping between neighbouring fields by value works only within runs like
   * this one.
   */
  public static final int white = 2131101740;
  
  public static final int white_26 = 2131101741;
  
  public static final int white_30 = 2131101742;
  
  public static final int white_40 = 2131101743;
  
  public static final int white_50 = 2131101744;
  
  public static final int white_54 = 2131101745;
  
  public static final int white_55 = 2131101746;
  
  public static final int white_80 = 2131101747;
  
  public static final int white_85 = 2131101748;
  
  static {
    default_color = 2131101106;
    default_color_d9000000 = 2131101109;
    dot_color = 2131101155;
    help_color = 2131101161;
  }
  
  /**
   * Private constructor blocks instantiation; the class is a holder for static fields only.
   */
  private R$color() {}
}
