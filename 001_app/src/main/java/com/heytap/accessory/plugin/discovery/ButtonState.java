package com.heytap.accessory.plugin.discovery;

/**
 * Values for the DialogParams button state; VISIBLE (0) is the default.
 */
public class ButtonState {
    //The Button Visible
    public static final int VISIBLE = 0 ;
}
