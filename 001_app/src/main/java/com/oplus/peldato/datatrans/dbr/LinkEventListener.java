package com.oplus.peldato.datatrans.dbr;

/**
 * Called without arguments, after the channel map is updated and the lock released.
 */
public interface LinkEventListener {

    /**
     * on connected listener
     */
    void onConnected();

    /**
     * on disconnected listener
     */
    void onDisconnected();
}
