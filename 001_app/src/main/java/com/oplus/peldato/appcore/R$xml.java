/*
 * XML resource IDs for configuration files read through the platform's resources.
 */
package com.oplus.peldato.appcore;

/**
 * There are two fields.
 */
public final class R$xml {
    public static final int file_paths = 2132017154;
    public static final int network_config = 2132017160;

    private R$xml() {
    }
}
