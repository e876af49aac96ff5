/*
 * Int identifiers for attribute resources, one public static final int per attribute, in a class
 * that cannot be instantiated. Every field is given its value inline, so each is a compile-time
 * constant. The Java compiler copies such values into the classes that reference them, so a
 * changed value reaches a caller only when that caller is compiled again.
 */
package com.oplus.peldato.appcore;

public final class R$attr {
  public static final int backgroundColor = 2130968677;
  
  public static final int backgroundWidth = 2130968687;
  
  public static final int batteryPower = 2130968701;
  
  public static final int boxHeight = 2130968734;
  
  public static final int boxNum = 2130968735;
  
  public static final int boxWidth = 2130968740;
  
  public static final int box_bg_normal = 2130968741;
  
  /**
   * Fields are listed in character-code order of their names, so couiRecyclerGridNumber, with a
   * lowercase start, sits among the c names. The values still rise with the listing here, from
   * 2130968677 to 2130970372.
   */
  public static final int couiRecyclerGridNumber = 2130969270;
  
  public static final int horizontalPadding = 2130969716;
  
  public static final int inputType = 2130969756;
  
  public static final int isParentChildHierarchy = 2130969775;
  
  public static final int max = 2130969963;
  
  public static final int padding = 2130970061;
  
  public static final int paddingSize = 2130970067;
  
  public static final int paddingType = 2130970071;
  
  public static final int portraitPadding = 2130970105;
  
  public static final int progress = 2130970128;
  
  public static final int progressColor = 2130970131;
  
  public static final int progressWidth = 2130970135;
  
  public static final int textColor = 2130970369;
  
  public static final int textCursor = 2130970372;
  
  /**
   * Private constructor blocks instantiation, so the class is used only through its static fields.
   */
  private R$attr() {}
}
