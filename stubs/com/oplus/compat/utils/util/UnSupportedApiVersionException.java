// Stand-in for the OEM compat library's com.oplus.compat.utils.util.UnSupportedApiVersionException
// (no registry serves it): thrown when the running system lacks the ROM API that a compat call needs.
package com.oplus.compat.utils.util;

public class UnSupportedApiVersionException extends Exception {
    public UnSupportedApiVersionException() {
        super();
    }

    public UnSupportedApiVersionException(String message) {
        super(message);
    }
}
