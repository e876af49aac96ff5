/*
 * Defers one no-argument callback as a Runnable, choosing between a listener dispatch and a player
 * dispatch by an int selector fixed at construction.
 */
package com.oplus.tblplayer.remote;

// Selector 0 targets the player listener, any other selector the player itself.
public final class ObjectDispatchRunnable implements Runnable {
    public final int selector;
    public final Object target;

    /**
     * The target is untyped here. It must be a TBLRemotePlayer$1 when the selector is 0 and a
     * TBLRemotePlayer otherwise, or the cast in run() throws ClassCastException when the Runnable
     * runs, not when it is built.
     */
    public ObjectDispatchRunnable(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int selector = this.selector;
        Object target = this.target;
        switch (selector) {
            case 0:
                TBLRemotePlayer$1.dispatchEvent((TBLRemotePlayer$1) target);
                break;
            default:
                TBLRemotePlayer.dispatchPlayerEvent((TBLRemotePlayer) target);
                break;
        }
    }
}
