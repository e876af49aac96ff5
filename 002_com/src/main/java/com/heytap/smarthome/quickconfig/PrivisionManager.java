/*
 * Singleton front for the hey_quickconfig native library. It loads the library once when the class
 * initializes, and each public method passes its arguments straight to a matching native method
 * and returns that result unchanged. The native side produces byte arrays, PrivisionVendorData and
 * KeyPairData objects. Byte-array arguments travel with explicit lengths, which this Java layer
 * does not check against the arrays.
 */
package com.heytap.smarthome.quickconfig;

public class PrivisionManager {

    static {
        // A load failure is only printed, so the class still initializes, and the first native
        // call then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("hey_quickconfig");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private PrivisionManager() {
    }

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile PrivisionManager mInstance;

    public static PrivisionManager getInstance() {
        if (mInstance == null) {
            synchronized (PrivisionManager.class) {
                if (mInstance == null) {
                    mInstance = new PrivisionManager();
                }
            }
        }
        return mInstance;

    }

    public byte[] getPmk(String ssid, String passwd) {
        return nativeGetPmk(ssid, passwd);
    }

    /**
     * Each length is forwarded as given; none is compared here with the size of its array.
     */
    public PrivisionVendorData getPrivisionEncodeData(byte[] pmk, int pmkLen, byte[] packageName, int packageNameLen, byte[] token, int tokenLen, byte[] serverRoundTwo, int serverRoundTwoLen) {
        return nativeGetEncodeData(pmk, pmkLen, packageName, packageNameLen, token, tokenLen, serverRoundTwo, serverRoundTwoLen);
    }

    public byte[] getEcjpakeRoundOne() {
        return nativeGetEcjpakeRoundOne();
    }

    /**
     * The account string goes to the native side as a String, while every other input is a byte
     * array with its own length.
     */
    public PrivisionVendorData getEcjpakeEncodeData(byte[] packageName, int packageNameLen, String loginAccount, byte[] accountToken, int accountTokenLen, byte[] serverRoundTwoData, int serverRoundTwoDataLen, byte[] serverRoundThreeData, int serverRoundThreeDataLen) {
        return nativeGetEcjpakeEncodeData(packageName, packageNameLen,
                loginAccount, accountToken,
                accountTokenLen,
                serverRoundTwoData, serverRoundTwoDataLen,
                serverRoundThreeData, serverRoundThreeDataLen);
    }

    public KeyPairData generateKeyPair() {
        return nativeGenerateKeyPair();
    }

    /**
     * Implemented in the loaded library; these are private, so callers go through the public
     * wrappers.
     */
    private native byte[] nativeGetPmk(String ssid, String passwd);

    private native byte[] nativeGetEcjpakeRoundOne();

    private native PrivisionVendorData nativeGetEncodeData(byte[] pmk, int pmkLen, byte[] packageName, int packageNameLength, byte[] token, int tokenLen, byte[] serverRoundTwo, int serverRoundTwoLen);

    private native PrivisionVendorData nativeGetEcjpakeEncodeData(byte[] packageName,
                                                                  int packageNameLen,
                                                                  String loginAccount,
                                                                  byte[] accountToken,
                                                                  int accountTokenLen,
                                                                  byte[] serverRoundTwoData,
                                                                  int serverRoundTwoDataLen,
                                                                  byte[] serverRoundThreeData,
                                                                  int serverRoundThreeDataLen);

    private native KeyPairData nativeGenerateKeyPair();

}
