/*
 * Int identifiers for boolean resources, kept as constants in a class that cannot be instantiated.
 */
package com.oplus.peldato.appcore;

public final class R$bool {
  /**
   * Declared without a value and assigned in the static block, so it is not a compile-time
   * constant; it cannot be a switch case label, and readers load it at run time.
   */
  public static final int af_is_foreign;
  
  public static final int af_is_oneplus = 2131034115;
  
  public static final int is_immersive_theme = 2131034129;
  
  public static final int is_status_white;
  
  static {
    af_is_foreign = 2131034114;
    is_status_white = 2131034131;
  }
  
  private R$bool() {}
}
