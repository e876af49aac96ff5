// Stand-in for the Tingle SDK's start-up of its reflection on hidden framework classes (outside
// code that no registry serves): state tells whether init has run (0 not yet, 1 done).
package app.reflect;

public final class ReflectInit {
    public static volatile int state;

    private ReflectInit() {
    }

    public static synchronized void init() {
        state = 1;
    }
}
