// Stand-in for the maker's statistics SDK's content-provider recorder (no registry serves it):
// nothing is recorded; c gives the log line the SDK writes when a recording fails.
package com.oplus.statistics.record;

public final class ContentProviderRecorder {
    private ContentProviderRecorder() {
    }

    /** The log line for a recording of the given item that failed with the exception. */
    public static Object c(String item, Exception exception) {
        return "record failed: " + item + ", " + exception;
    }
}
