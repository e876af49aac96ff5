/*
 * Immutable holder for one close message, set in the constructor and only read afterwards.
 */
package com.heytap.accessory.sdk.findmy.discovery;

public class FindmyDiscoveryOnClosed {
    private String message;

    public FindmyDiscoveryOnClosed(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
