/*
 * Stores a target, an int value and a selector so that one listener callback can be passed along
 * as a Runnable and run later. The selector is fixed at construction, and run() reads it to pick
 * which callback receives the value.
 */
package com.oplus.tblplayer.remote;

// Runs one of two int callbacks of the player listener, chosen by selector.
public final class IntDispatchRunnable implements Runnable {
    public final int selector;
    public final TBLRemotePlayer$1 target;
    public final int value;

    /**
     * The parameter order differs from the field order: callers pass the target, then the value,
     * then the selector last.
     */
    public IntDispatchRunnable(TBLRemotePlayer$1 target, int value, int selector) {
        this.selector = selector;
        this.target = target;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int selector = this.selector;
        int value = this.value;
        TBLRemotePlayer$1 target = this.target;
        // Only selector 0 calls dispatchIntEvent. Every other value, including negative ones,
        // calls dispatchIntUpdate.
        switch (selector) {
            case 0:
                TBLRemotePlayer$1.dispatchIntEvent(target, value);
                break;
            default:
                TBLRemotePlayer$1.dispatchIntUpdate(target, value);
                break;
        }
    }
}
