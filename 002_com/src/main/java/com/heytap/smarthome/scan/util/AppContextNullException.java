/*
 * Checked exception that reports the same fixed message whatever its cause.
 */
package com.heytap.smarthome.scan.util;

public class AppContextNullException extends Exception {
    @Override
    public String getMessage() {
        return "null context exception";
    }
}
