// Stand-in for the crypto engine SDK's constants (the device's crypto engine is not here): the tag
// under which a certificate is packed for the engine.
package constants;

public final class CryptoConstants {
    public static final int PKI_CAL_TYPE_T = 1;

    private CryptoConstants() {
    }
}
