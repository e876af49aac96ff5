/*
 * Result record holding a ResultCode, a raw byte payload, an ErrorCode and a message.
 * SerializedName annotations fix the JSON keys Gson uses, so renaming a field does not change the
 * wire format. There are no setters, and getData returns the stored array itself.
 */
package com.heytap.accessory.sdk.findmy.result;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class SealedResult {

    @SerializedName("resultCode")
    private ResultCode resultCode;
    @SerializedName("data")
    private byte[] data;
    @SerializedName("errorCode")
    private ErrorCode errorCode;
    @SerializedName("message")
    private String message;

    public SealedResult(ResultCode resultCode, byte[] data, ErrorCode errorCode, String message) {
        this.resultCode = resultCode;
        this.data = data;
        this.errorCode = errorCode;
        this.message = message;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public byte[] getData() {
        return data;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the payload bytes as signed decimals, such as [1, -2]. A null
        // payload prints "null".
        return "SealedResult{" +
            "resultCode=" + resultCode +
            ", data=" + Arrays.toString(data) +
            ", errorCode=" + errorCode +
            ", message='" + message + '\'' +
            '}';
    }
}
