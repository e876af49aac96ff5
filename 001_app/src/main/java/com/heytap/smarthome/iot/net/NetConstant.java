/*
 * Holds the relative endpoint paths that the query methods resolve against the Retrofit base URL,
 * together with paging defaults and result codes. Codes 0, -1111, 1, 604, 905, -1 and 3158 are
 * repeated as literals in NetErrorCodeParse.ErrorCode, so a change here has to be made there too.
 * Negative codes such as -1011 and -1012 are raised locally by HtNetManager before any request is
 * sent, each paired with its *_STR message.
 */
package com.heytap.smarthome.iot.net;

public class NetConstant {
    /**
     * Paths have no leading slash, so Retrofit resolves them relative to the base URL path instead
     * of the host root.
     */
    public static final String GET_PROPERTY = "access/product/property/get";
    public static final String PLATFORM_OAF_RESOURCE = "access/oaf/resource";
    public static final String PLATFORM_OAF_GET_BINDED_DEVICE = "access/device/local/list";
    public static final String PLATFORM_OAF_GET_GFP_LIST = "access/gfp/list";
    public static final String PLATFORM_OAF_DEVICE_BIND = "localDevice/bind";
    public static final String PLATFORM_SDK_LATEST = "";
    public static final String PLATFORM_OAF_PLUGIN = "resource/list";
    public static final String DEVICE_WHITE_LIST = "access/device/manage/white/list";
    public static final String UI_CARD_INFO = "access/device/manage/uiCard/info";
    public static final String UI_CARD_INFO_UNBIND = "access/device/manage/unBind/uiCard/info";
    /**
     * Several endpoints come in two forms, an older path and a *_NEW path under access/common;
     * both stay defined side by side.
     */
    public static final String DEVICE_LIST = "access/device/manage/card/list";
    public static final String DEVICE_LIST_NEW = "access/common/device/list";
    public static final String DEVICE_CONTROL = "access/device/control";
    public static final String DEVICE_CONTROL_NEW = "access/common/device/control";
    public static final String DEVICES_STATUS = "device/status";
    public static final String DEVICES_STATUS_NEW = "access/common/device/status";
    public static final String LANGUAGE_RESOURCE = "access/language/resource";
    public static final String LONG_CONN_REGISTER = "long-conn/register";
    public static final String LONG_CONN_SUBSCRIBE_TOPIC = "long-conn/subscribe";
    public static final String LONG_CONN_UNSUBSCRIBE_TOPIC = "long-conn/unsubscribe";
    public static final String LONG_CONN_SUBSCRIBE_DEVICE = "long-conn/subscribe/device";
    public static final String LONG_CONN_UNSUBSCRIBE_DEVICE = "long-conn/unsubscribe/device";


    public static final int IOCON_TYPE = 2;

    public static final int FROM_DEVICE_CENTER = 9;

    /**
     * Default page size of 100 items; page numbering starts at PAGE_START, which is 1.
     */
    public static final int PAGE_SIZE = 100;

    public static final int PAGE_START = 1;

    /**
     * Success is 0, matching ErrorCode.SUCCESS.
     */
    public static final int SUCCESS_CODE = 0;

    public static final int ERROR_CODE_PARAMS_ERROR = -1100;
    public static final int ERROR_CODE_INVALID_TIMESTAMP = 412;
    public static final int ERROR_CODE_NO_INITED = -1000;

    public static final int ERROR_ACCESS_TOKEN_TIMEOUT_CODE = 3158;
    public static final int ERROR_MESSAGE_PUSH_INIT_ERROR_CODE = 905;
    public static final int ERROR_DEVICE_OFFLINE_CODE = 604;
    public static final int ERROR_CODE_DEVICE_UNBINDED = 9998;
    public static final int ERROR_UNKNOWN_ERROR_CODE = 1;

    /**
     * Client-side codes -1111 and -1110 cover a response that could not be parsed and one that
     * arrived empty.
     */
    public static final int ERROR_JSON_ERROR_CODE = -1111;
    public static final int ERROR_RESPONSE_DATA_EMPTY_CODE = -1110;
    public static final String ERROR_RESPONSE_DATA_EMPTY_STR = "ERROR_RESPONSE_DATA_EMPTY";
    public static final String ERROR_FILE_DOWNLOAD_FAILED_STR = "ERROR_FILE_DOWNLOAD_FAILED";
    public static final String ERROR_REQUEST_DATA_ERROR_STR = "ERROR_REQUEST_DATA_ERROR";
    /**
     * Code -1 is what OtherNetObserver reports for every transport failure, and it maps to the
     * network-timeout text in NetErrorCodeParse.
     */
    public static final int ERROR_NET_ERROR_CODE = -1;

    public static final int ERROR_NO_NETWORK = -1010;// Network is not working

    public static final int ERROR_ACCOUNT_NO_SET_ACCOUNT_CALLBACK = -1001 ;

    /**
     * Sent by HtNetManager when the account lookup yields no entity or, for POST, an empty token.
     */
    public static final int ERROR_ACCOUNT_GET_TOKEN_FAILED = -1011 ; // 获取token 失败
    public static final String ERROR_ACCOUNT_GET_TOKEN_FAILED_STR = "ERROR_ACCOUNT_GET_TOKEN_FAILED_STR" ;

    public static final int ERROR_ACCOUNT_NO_LOGIN  = -1012 ;   // 未登录
    public static final String ERROR_ACCOUNT_NO_LOGIN_STR = "ERROR_ACCOUNT_NO_LOGIN_STR" ;   // 未登录状态

    public static final int ERROR_REQUEST_TIMES_OUT  = -14 ;    //重试次数超限

    public static final int ERROR_CONTEXT_NULL_EXCEPTION_CODE = -13 ;   // context null
    public static final String ERROR_CONTEXT_NULL_EXCEPTION_STR = "Context_Null_Exception" ;    // context null
}
