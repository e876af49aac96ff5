/*
 * Turns a numeric result code and a raw error message into user-facing text. A code found in
 * ErrorCode wins and its localized string is returned. Otherwise an empty message, or one that
 * looks like a DNS or connect failure, becomes the network-timeout text, and any other message is
 * returned unchanged.
 */
package com.heytap.smarthome.iot.net;

import android.text.TextUtils;

import com.heytap.smarthome.api_iot.R;
import com.heytap.smarthome.iot.util.UiUtil;

public class NetErrorCodeParse {
    private static final String TAG = "NetErrorCodeParse";

    /**
     * 获取errorMsg
     */
    public static String getErrorMsg(int code, String errorMsg) {
        // Code lookup comes first, so for code -1 the raw message is never looked at and the
        // timeout text is always returned.
        for (ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.getCode() == code) {
                return errorCode.getError();
            }
        }
        if (TextUtils.isEmpty(errorMsg)) {
            return UiUtil.getString(R.string.iot_device_sdk_tips_network_over_time);
        }
        // These fragments are matched case-sensitively. For example, code -2 with "Unable to
        // resolve host x" has no enum match, contains the second fragment, and so yields the
        // timeout text.
        if (errorMsg.contains("No address associated with hostname") || errorMsg.contains("Unable to resolve host")
                || errorMsg.contains("failed to connect to")) {
            errorMsg = UiUtil.getString(R.string.iot_device_sdk_tips_network_over_time);
        }
        return errorMsg;
    }

    /**
     * Each constant's text is resolved through UiUtil once, when the enum class is first loaded,
     * and a later language change does not refresh it.
     */
    public enum ErrorCode {
        SUCCESS(UiUtil.getString(R.string.iot_device_sdk_error_success), 0),
        JSON_ERROR(UiUtil.getString(R.string.iot_device_sdk_error_parse_data), -1111),
        UNKNOWN_ERROR(UiUtil.getString(R.string.iot_device_sdk_error_unkonw_data), 1),
        DEVICE_OFFLINE(UiUtil.getString(R.string.iot_device_sdk_error_unuser_data), 604),
        MESSAGE_PUSH_INIT_ERROR(UiUtil.getString(R.string.iot_device_sdk_error_init_data), 905),
        NET_ERROR(UiUtil.getString(R.string.iot_device_sdk_tips_network_over_time), -1),
        ACCESS_TOKEN_TIMEOUT(UiUtil.getString(R.string.iot_device_sdk_error_account), 3158),
        ;
        private String mError;
        private int mCode;

        ErrorCode(String error, int code) {
            mError = error;
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        public String getError() {
            return mError;
        }

        @Override
        public String toString() {
            return mCode + "_" + mError;
        }

    }

}
