/*
 * Collects the string keys, values and int codes used for device properties, message topics, bind
 * state, button state and network state. Nearly every entry is a fixed literal. The only logic is
 * in the category code getters, which choose between a test and a release code by calling
 * AppUtil.isDebugEnv() each time they run.
 */
package com.heytap.smarthome.iot.api.comm;

import com.heytap.smarthome.iot.util.AppUtil;

public class DeviceConstant {
    /**
     * P_POWER is matched by the content provider against the code parsed from its extra JSON, and
     * that match selects the Boolean power path.
     */
    public static final String P_AIRCONDITIONING_ACMODE = "acMode";
    public static final String P_AIRCONDITIONING_TARGETTEMPERATURE = "targetTemperature";
    public static final String P_APPROVAL = "approval";
    public static final String P_EYEP_ROTECTION_LAMP_BRIGHTNESS = "brightness";
    public static final String P_EYEP_ROTECTION_LAMP_LIGHTMODE = "lightMode";
    public static final String P_ONLINE = "online";
    public static final String P_POWER = "power";
    public static final String TOPIC_LC_DEVICE_NUM_CHANGE = "lc_device_num_change";
    public static final String TOPIC_LC_DEVICE_STATUS = "lc_device_status";
    public static final String TOPIC_LC_THROUGH_MSG = "lc_through_msg";
    public static final String DEVICE_INFO_KEY_ROOMNAME = "roomName";
    public static final String DEVICE_INFO_KEY_NAME = "name";
    public static final String DEVICE_INFO_KEY_APPROVAL = "approval";
    public static final String DEVICE_INFO_KEY_ONLINE = "online";
    public static final String DEVICE_INFO_KEY_BIND = "device-bind";
    public static final String DEVICE_INFO_KEY_UNBIND = "device-unbind";
    public static final int DEVICE_INFO_BINDED = 1;
    public static final int DEVICE_INFO_UNBINDED = 0;
    public static final int ERROR_CODE_DEVICE_UNBINDED = 9998;
    public static final int EYEP_ROTECTION_LAMP_BRIGHTNESS_STEP = 10;
    public static final int AIRCONDITIONING_TARGETTEMPERATURE_STEP = 1;
    public static final int MODE_AIRCONDITIONING_FAN_VALUE = 4;
    public static final String ICON_POWER = "https://images.iot.example/static/images/uipage/icon/property/icon-property-power.svg";
    /**
     * Property flags are given here as the text "true" and "false", not as Java booleans.
     */
    public static final String V_TRUE = "true";
    public static final String V_FALSE = "false";
    public static final String V_ONLINE_TRUE = "true";
    public static final String V_ONLINE_FALSE = "false";
    public static final String TOPIC_BIZ_ROOM_NAME_CHANGE = "room-name-change";
    public static final String TOPIC_BIZ_DEVICE_RENAME = "device-rename";
    private static final String CATEGORYCODE_EYEP_ROTECTION_LAMP_RELEASE = "tableLamp";
    private static final String CATEGORYCODE_EYEP_ROTECTION_LAMP_TEST = "eyeProtectionLamp";
    private static final String CATEGORYCODE_CAMERA_RELEASE = "camera";
    private static final String CATEGORYCODE_CAMERA_TEST = "007";
    private static final String CATEGORYCODE_AIRCONDITIONING = "airconditioning";
    public static final String CARD_JUMP_LOCATION = "card_jump_location";
    public static final String FROM_DEVICE_CENTER = "8009";
    public static final String JUMP_FROM_WHERE = "jump_bridge_from_where";
    public static final int MY_DEVICE_BTN_STATE_OFF = 0;
    public static final int MY_DEVICE_BTN_STATE_ON = 1;
    public static final int MY_DEVICE_BTN_STATE_LOADING = 2;
    public static final int MY_DEVICE_BTN_STATE_DISSABLE = 256;
    public static final int NET_WORK_AVAILABLE = 0;
    public static final int NET_WORK_UNAVAILABLE = -1;

    /**
     * Returns the same code in both environments, unlike the camera and lamp getters.
     */
    public static String getCategoryCodeAirconditioning() {
        return CATEGORYCODE_AIRCONDITIONING;
    }

    public static String getCategoryCodeCamera() {
        // When AppUtil.isDebugEnv() is true the result is the test code "007", otherwise "camera".
        // The check is made on each call, so a change in environment shows up at once.
        return AppUtil.isDebugEnv()? CATEGORYCODE_CAMERA_TEST : CATEGORYCODE_CAMERA_RELEASE;
    }

    public static String getCategoryCodeLamp() {
        // For example, with isDebugEnv() true this returns "eyeProtectionLamp", and otherwise
        // "tableLamp", so the same lamp type has a different code in each environment.
        return AppUtil.isDebugEnv() ? CATEGORYCODE_EYEP_ROTECTION_LAMP_TEST : CATEGORYCODE_EYEP_ROTECTION_LAMP_RELEASE;
    }
}
