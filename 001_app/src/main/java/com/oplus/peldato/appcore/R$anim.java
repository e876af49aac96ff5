/*
 * Int identifiers for two animation resources, held as constants in a class that cannot be
 * instantiated.
 */
package com.oplus.peldato.appcore;

public final class R$anim {
  public static final int create_ignore_tip = 2130772046;
  
  public static final int remove_ignore_tip = 2130772056;
  
  private R$anim() {}
}
