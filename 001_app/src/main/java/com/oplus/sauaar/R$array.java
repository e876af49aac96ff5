/*
 * Holds the int ids of array resources in the 0x7f03 range as inlined compile-time constants. The
 * coui_theme_arrays ids run from 0x7f030004 to 0x7f03000c without gaps.
 */
package com.oplus.sauaar;

public final class R$array {
  public static final int coui_theme_arrays_default_patch = 0x7f030004;

  public static final int coui_theme_arrays_default_patch_r = 0x7f030005;

  public static final int coui_theme_arrays_fifth = 0x7f030006;

  public static final int coui_theme_arrays_first = 0x7f030007;

  public static final int coui_theme_arrays_fourth = 0x7f030008;

  public static final int coui_theme_arrays_ids = 0x7f030009;

  public static final int coui_theme_arrays_second = 0x7f03000a;

  public static final int coui_theme_arrays_single = 0x7f03000b;

  public static final int coui_theme_arrays_third = 0x7f03000c;

  private R$array() {}
}
