/*
 * Failure categories by stage: discovery, connection, transport or unknown.
 */
package com.heytap.accessory.sdk.findmy.result;

public enum ErrorCode {
    ERROR_CODE_UNKNOWN,
    ERROR_CODE_FOR_DISCOVERY,
    ERROR_CODE_FOR_CONNECTION,
    ERROR_CODE_FOR_TRANSPORT,
}
