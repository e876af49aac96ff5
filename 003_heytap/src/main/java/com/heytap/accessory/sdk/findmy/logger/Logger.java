/*
 * Output sink for SDK log lines: a severity level, a tag and a message.
 */
package com.heytap.accessory.sdk.findmy.logger;

public interface Logger {
    void log(Level level, String tag, String message);

    enum Level {
        VERBOSE, DEBUG, INFO, WARNING, ERROR
    }
}
