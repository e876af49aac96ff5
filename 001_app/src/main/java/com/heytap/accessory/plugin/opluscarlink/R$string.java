/*
 * Holds the integer ids Android uses to look up two string resources.
 */
package com.heytap.accessory.plugin.opluscarlink;

public final class R$string {
  public static final int app_name = 0x7f010000;
  public static final int plugin_app_name = 0x7f010001;
}
