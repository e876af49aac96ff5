// Stand-in for the account network library's log levels: a message is logged when its level's
// value is at least the current level's; LEVEL_NONE logs nothing.
package com.platform.account.net.log;

public enum CloudLogLevel {
    LEVEL_VERBOSE(0),
    LEVEL_INFO(1),
    LEVEL_WARNING(2),
    LEVEL_ERROR(3),
    LEVEL_NONE(4);

    public final int logLevel;

    CloudLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
