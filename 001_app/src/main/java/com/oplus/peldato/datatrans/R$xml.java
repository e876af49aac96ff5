/*
 * Integer resource ids for two XML resources; the private constructor prevents instances.
 */
package com.oplus.peldato.datatrans;

public final class R$xml {
    public static final int endpointinfo = 0x7f140000;

    public static final int internal_accessoryservices = 0x7f140006;

    private R$xml() {
    }
}
