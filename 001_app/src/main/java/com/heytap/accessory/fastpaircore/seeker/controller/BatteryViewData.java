/*
 * Specializes DialogViewData for battery dialogs without adding any fields or behavior.
 */
package com.heytap.accessory.fastpaircore.seeker.controller;

public class BatteryViewData extends DialogViewData {
}
