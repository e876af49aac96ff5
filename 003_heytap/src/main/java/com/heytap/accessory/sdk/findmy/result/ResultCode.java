package com.heytap.accessory.sdk.findmy.result;

/**
 * Serialized by name inside SealedResult, so names must stay stable.
 */
public enum ResultCode {
    UNKNOWN,
    /**
     * callback onSuccess method or send secured message to accessory success
     */
    SUCCESS,
    /**
     * secured message send timeout or onError
     */
    ERROR,

    CANCELLED
}
