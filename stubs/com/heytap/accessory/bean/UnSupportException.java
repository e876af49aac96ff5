// Stand-in for the accessory SDK's UnSupportException (the SDK is not rebuilt): a call the socket does
// not support.
package com.heytap.accessory.bean;

public class UnSupportException extends RuntimeException {
    public UnSupportException(String message) {
        super(message);
    }
}
