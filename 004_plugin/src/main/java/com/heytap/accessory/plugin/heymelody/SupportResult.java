/*
 * Mutable result of one parse: the support flag and raw pairing-state byte.
 */
package com.heytap.accessory.plugin.heymelody;

public final class SupportResult {
    boolean supported = false;
    int pairingState = 0;
}
