/*
 * Wraps a Logger with a tag prefixed by "FindmySdk." and gives one method per severity. Each
 * funnels into a private method that swaps in "empty" for a null or empty message. getDefault
 * always pairs the tag with a new AndroidLogger.
 */
package com.heytap.accessory.sdk.findmy.logger;

import android.text.TextUtils;

public class SdkLogger {
    private static final String PREFIX = "FindmySdk.";
    private final Logger mLogger;
    private final String mTag;
    private SdkLogger(String tag, Logger logger) {
        this.mTag = tag;
        this.mLogger = logger;
    }
    public static SdkLogger getDefault(String tag) {
        return new SdkLogger(PREFIX + tag, new AndroidLogger());
    }

    private void logger(String msg, Logger.Level level) {
        String tmp = msg;
        if (TextUtils.isEmpty(msg)) {
            tmp = "empty";
        }
        mLogger.log(level, mTag, tmp);
    }

    public void verbose(String msg) {
        logger(msg, Logger.Level.VERBOSE);
    }

    public void debug(String msg) {
        logger(msg, Logger.Level.DEBUG);
    }

    public void info(String msg) {
        logger(msg, Logger.Level.INFO);
    }

    public void warning(String msg) {
        logger(msg, Logger.Level.WARNING);
    }

    /**
     * The throwable's message is appended with no separator. A null message appends the text
     * "null".
     */
    public void warning(String msg, Throwable throwable) {
        logger(msg + throwable.getMessage(), Logger.Level.WARNING);
    }

    public void error(String msg) {
        logger(msg, Logger.Level.ERROR);
    }

    public void error(String msg, Throwable throwable) {
        logger(msg + throwable.getMessage(), Logger.Level.ERROR);
    }

}
