/*
 * Integer resource IDs, read through Resources.getInteger.
 */
package com.oplus.peldato.appcore;

/**
 * Only two fields, each a key rather than the integer value itself.
 */
public final class R$integer {
    public static final int grid_guide_coulmn_preference = 2131361826;
    public static final int manufacturerId = 2131361861;

    private R$integer() {
    }
}
