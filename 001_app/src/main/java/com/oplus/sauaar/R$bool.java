/*
 * Holds the int ids of boolean resources in the 0x7f05 range as inlined compile-time constants.
 * The values skip between entries, so each id must be used exactly as given, never derived.
 */
package com.oplus.sauaar;

public final class R$bool {
  public static final int abc_action_bar_embed_tabs = 0x7f050000;

  public static final int abc_config_actionMenuItemAllCaps = 0x7f050001;

  public static final int coui_button_anim_enable = 0x7f050006;

  public static final int coui_config_actionMenuItemAllCaps = 0x7f050007;

  public static final int coui_support_elegant_text_height = 0x7f050008;

  public static final int coui_switch_theme_enable = 0x7f050009;

  public static final int is_small_window = 0x7f050012;

  public static final int mtrl_btn_textappearance_all_caps = 0x7f050015;

  private R$bool() {}
}
