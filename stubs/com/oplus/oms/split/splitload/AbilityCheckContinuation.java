// Stand-in for the Oms split framework's table of split class loaders (outside code that no
// registry serves). Here every split's classes are built into the program, so each split's classes
// resolve through the program's own class loader.
package com.oplus.oms.split.splitload;

public final class AbilityCheckContinuation {
    private static final AbilityCheckContinuation INSTANCE = new AbilityCheckContinuation();

    public static AbilityCheckContinuation getInstance() {
        return INSTANCE;
    }

    public ClassLoader getClassLoader(String splitName) {
        return AbilityCheckContinuation.class.getClassLoader();
    }
}
