/*
 * Maps the names of animation and interpolator resources to the int ids that the Android resource
 * system uses to find them at runtime. Every field is a compile-time constant, so javac copies its
 * value into any class that reads it instead of loading this class at runtime. A changed value
 * therefore takes effect only in callers that are recompiled. All ids here share the high bits
 * 0x7f01, which keeps them apart from this package's array ids (0x7f03) and bool ids (0x7f05). The
 * class holds no state, and nothing needs to be called in any order.
 */
package com.oplus.sauaar;

/**
 * Declared final with only a private constructor, so it serves purely as a holder for constants
 * and can be neither subclassed nor instantiated.
 */
public final class R$anim {
  /**
   * Each id must match the entry that the packaged resource table holds under the same name. A
   * value edited by hand would make a lookup return a different resource, or fail with
   * Resources.NotFoundException.
   */
  public static final int abc_fade_in = 0x7f010000;

  public static final int abc_fade_out = 0x7f010001;

  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;

  public static final int abc_popup_enter = 0x7f010003;

  public static final int abc_popup_exit = 0x7f010004;

  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;

  public static final int abc_slide_in_bottom = 0x7f010006;

  public static final int abc_slide_in_top = 0x7f010007;

  public static final int abc_slide_out_bottom = 0x7f010008;

  public static final int abc_slide_out_top = 0x7f010009;

  public static final int abc_tooltip_enter = 0x7f01000a;

  public static final int abc_tooltip_exit = 0x7f01000b;

  public static final int android_alert_dialog_enter = 0x7f01000c;

  public static final int android_alert_dialog_exit = 0x7f01000d;

  public static final int android_decelerate_quint = 0x7f01000e;

  public static final int android_grow_fade_in = 0x7f01000f;

  public static final int android_shrink_fade_out = 0x7f010010;

  /**
   * Ids rise in the same order as the alphabetical names, which is why the btn_ entries sit
   * between the android_ and coui_ groups.
   */
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010011;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010012;

  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010013;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010014;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010015;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010016;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010017;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010018;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010019;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01001a;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001b;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001c;

  public static final int coui_bottom_dialog_enter = 0x7f01001d;

  public static final int coui_bottom_dialog_enter_auto_show_keyboard = 0x7f01001e;

  public static final int coui_bottom_dialog_enter_auto_show_keyboard_interpolator = 0x7f01001f;

  public static final int coui_bottom_dialog_exit = 0x7f010020;

  public static final int coui_bottom_dialog_exit_auto_show_keyboard = 0x7f010021;

  public static final int coui_bottom_dialog_exit_auto_show_keyboard_interpolator = 0x7f010022;

  public static final int coui_center_dialog_enter = 0x7f010023;

  public static final int coui_center_dialog_exit = 0x7f010024;

  public static final int coui_close_slide_enter = 0x7f010025;

  public static final int coui_close_slide_enter_alpha_interpolator = 0x7f010026;

  public static final int coui_close_slide_enter_noalpha = 0x7f010027;

  public static final int coui_close_slide_enter_translate_interpolator = 0x7f010028;

  public static final int coui_close_slide_exit = 0x7f010029;

  public static final int coui_close_slide_exit_alpha_interpolator = 0x7f01002a;

  public static final int coui_close_slide_exit_translate_interpolator = 0x7f01002b;

  public static final int coui_curve_opacity_inout = 0x7f01002c;

  public static final int coui_decelerate_cubic = 0x7f01002d;

  /**
   * The values are not contiguous: after 0x7f01002d the next id is 0x7f010030. No code should
   * compute one id by adding an offset to another.
   */
  public static final int coui_ease = 0x7f010030;

  public static final int coui_ease_in = 0x7f010031;

  public static final int coui_ease_move = 0x7f010032;

  public static final int coui_ease_out = 0x7f010033;

  public static final int coui_grow_fade_in_from_bottom = 0x7f010034;

  public static final int coui_linear = 0x7f010035;

  public static final int coui_open_slide_alpha_interpolator = 0x7f010036;

  public static final int coui_open_slide_enter = 0x7f010037;

  public static final int coui_open_slide_enter_translate_interpolator = 0x7f010038;

  public static final int coui_open_slide_exit = 0x7f010039;

  public static final int coui_open_slide_exit_noalpha = 0x7f01003a;

  public static final int coui_open_slide_exit_translate_interpolator = 0x7f01003b;

  public static final int coui_open_slide_translate_interpolator = 0x7f01003c;

  public static final int coui_popup_list_enter = 0x7f01003d;

  public static final int coui_popup_list_exit = 0x7f01003e;

  public static final int coui_push_down_exit = 0x7f01003f;

  public static final int coui_push_down_exit_activitydialog = 0x7f010040;

  public static final int coui_push_down_interpolator = 0x7f010041;

  public static final int coui_push_up_enter_activitydialog = 0x7f010042;

  public static final int coui_push_up_interpolator = 0x7f010043;

  public static final int coui_shrink_fade_out_from_bottom = 0x7f010044;

  public static final int coui_slide_interpolator = 0x7f010045;

  public static final int coui_task_close_slide_enter = 0x7f010046;

  public static final int coui_task_close_slide_exit = 0x7f010047;

  public static final int coui_task_open_slide_enter = 0x7f010048;

  public static final int coui_task_open_slide_exit = 0x7f010049;

  public static final int coui_task_scale_down = 0x7f01004a;

  public static final int coui_task_scale_up = 0x7f01004b;

  public static final int coui_task_slide = 0x7f01004c;

  public static final int coui_zoom_fade_enter = 0x7f01004d;

  /**
   * A second gap sits here: 0x7f01004d is followed by 0x7f01004f.
   */
  public static final int design_bottom_sheet_slide_in = 0x7f01004f;

  public static final int design_bottom_sheet_slide_out = 0x7f010050;

  public static final int design_snackbar_in = 0x7f010051;

  public static final int design_snackbar_out = 0x7f010052;

  public static final int fragment_fast_out_extra_slow_in = 0x7f010053;

  public static final int interpolator_panel = 0x7f010054;

  public static final int mtrl_bottom_sheet_slide_in = 0x7f010055;

  public static final int mtrl_bottom_sheet_slide_out = 0x7f010056;

  public static final int mtrl_card_lowers_interpolator = 0x7f010057;

  /**
   * Private, and never called from inside the class, so no instance of R$anim can exist.
   */
  private R$anim() {}
}
