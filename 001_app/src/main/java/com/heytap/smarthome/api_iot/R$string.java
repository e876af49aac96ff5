/*
 * Holds int constants, one per named string resource, that other code refers to by name instead of
 * by literal number. Every field is static final with a constant value, so javac inlines the
 * number into each class that reads it; a changed value only takes effect in classes compiled
 * against it.
 */
package com.heytap.smarthome.api_iot;

public final class R$string {

    public static final int app_name = 2131820590;

    /**
     * The iot_device_sdk_error_ names form one group, with one constant per result case such as
     * account, init data, parse data and success.
     */
    public static final int iot_device_sdk_error_account = 2131820949;

    public static final int iot_device_sdk_error_init_data = 2131820950;

    public static final int iot_device_sdk_error_parse_data = 2131820951;

    public static final int iot_device_sdk_error_success = 2131820952;

    public static final int iot_device_sdk_error_unkonw_data = 2131820953;

    public static final int iot_device_sdk_error_unuser_data = 2131820954;

    /**
     * The names with the doubled iot_device_sdk_iot_device_sdk_ prefix cover the remaining texts,
     * including online and offline status words and formats for brightness and target temperature
     * values.
     */
    public static final int iot_device_sdk_iot_device_sdk_invalid_timestamp = 2131820955;

    public static final int iot_device_sdk_iot_device_sdk_mode = 2131820956;

    public static final int iot_device_sdk_iot_device_sdk_no_approval = 2131820957;

    public static final int iot_device_sdk_iot_device_sdk_no_network_small = 2131820958;

    public static final int iot_device_sdk_iot_device_sdk_no_room = 2131820959;

    public static final int iot_device_sdk_iot_device_sdk_off_line = 2131820960;

    public static final int iot_device_sdk_iot_device_sdk_on_line = 2131820961;

    public static final int iot_device_sdk_iot_device_sdk_str_brightness = 2131820962;

    public static final int iot_device_sdk_iot_device_sdk_str_brightness_name_value = 2131820963;

    public static final int iot_device_sdk_iot_device_sdk_str_brightness_value = 2131820964;

    public static final int iot_device_sdk_iot_device_sdk_str_btn_turnon = 2131820965;

    public static final int iot_device_sdk_iot_device_sdk_str_camera_sleep = 2131820966;

    public static final int iot_device_sdk_iot_device_sdk_str_no_event = 2131820967;

    public static final int iot_device_sdk_iot_device_sdk_str_not_approval_text = 2131820968;

    public static final int iot_device_sdk_iot_device_sdk_str_targetTemperature = 2131820969;

    public static final int iot_device_sdk_iot_device_sdk_str_targetTemperature_name_value_unit = 2131820970;

    public static final int iot_device_sdk_iot_device_sdk_str_targetTemperature_value_unit = 2131820971;

    public static final int iot_device_sdk_iot_device_sdk_str_turnoff = 2131820972;

    public static final int iot_device_sdk_tips_network_over_time = 2131820973;

    /**
     * The private empty constructor means the class serves only as a namespace for constants and
     * cannot be instantiated from outside.
     */
    private R$string() {
    }
}
