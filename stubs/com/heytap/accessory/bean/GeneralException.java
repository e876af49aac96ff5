// Stand-in for the accessory SDK's GeneralException (the SDK is not rebuilt): what a socket's transport
// throws when it cannot take a message.
package com.heytap.accessory.bean;

public class GeneralException extends Exception {
    public GeneralException(String message) {
        super(message);
    }
}
