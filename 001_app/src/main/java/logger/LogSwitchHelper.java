package logger;

/**
 * The framework's log switches: whether logging and debug logging are on, and the character that
 * tells this app's logs from those of the framework's other packages (the last of its package name).
 */
public final class LogSwitchHelper {
    private static volatile boolean logEnabled;
    private static volatile boolean debugEnabled;
    private static volatile char packageSuffix;

    private LogSwitchHelper() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setPackageSuffix(char suffix) {
        packageSuffix = suffix;
    }

    public static char getPackageSuffix() {
        return packageSuffix;
    }
}
