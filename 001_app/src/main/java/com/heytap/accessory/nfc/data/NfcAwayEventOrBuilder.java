package com.heytap.accessory.nfc.data;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by NfcAwayEvent and its Builder. getAway returns false when the field was
 * never set.
 */
public interface NfcAwayEventOrBuilder extends MessageOrBuilder {

    /**
     * bool away = 1;
     *
     * @return The away.
     */
    boolean getAway();
}
