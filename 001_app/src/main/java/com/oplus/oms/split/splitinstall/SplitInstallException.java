/*
 * Checked exception that wraps a failure cause and keeps a numeric split install error code in
 * errorCode.
 */
package com.oplus.oms.split.splitinstall;

public final class SplitInstallException extends Exception {
    public final int errorCode;

    public SplitInstallException(int errorCode, Throwable cause) {
        super(androidx.constraintlayout.solver.MessageTextHelpers.withNumber("Split Install Error: ", errorCode), cause);
        this.errorCode = errorCode;
    }
}
