/*
 * Holds the byte arrays that come back together from one native call: encoded data, a public key
 * and, from the six-argument constructor, clientEcjpakeRoundTwo. The constructors copy the leading
 * bytes of each source array into new arrays. The setters and getters hand over references without
 * copying.
 */
package com.heytap.smarthome.quickconfig;

public class PrivisionVendorData {
    byte[] encodeData;
    byte[] publicKey;
    byte[] clientEcjpakeRoundTwo;

    /**
     * Copies exactly len1 and len2 bytes. A length beyond its array's size throws
     * IndexOutOfBoundsException, and a null array throws NullPointerException.
     */
    public PrivisionVendorData(byte[] encodeData, int len1, byte[] publicKey, int len2) {
        this.encodeData = new byte[len1];
        System.arraycopy(encodeData, 0, this.encodeData, 0, len1);
        this.publicKey = new byte[len2];
        System.arraycopy(publicKey, 0, this.publicKey, 0, len2);
    }

    public PrivisionVendorData(byte[] encodeData, int len1, byte[] publicKey, int len2,
                               byte[] clientEcjpakeRoundTwo, int len3) {
        this.encodeData = new byte[len1];
        System.arraycopy(encodeData, 0, this.encodeData, 0, len1);
        // With len2 at zero or below, the public-key array is never read and the field stays null.
        if (len2 > 0) {
            this.publicKey = new byte[len2];
            System.arraycopy(publicKey, 0, this.publicKey, 0, len2);
        }
        this.clientEcjpakeRoundTwo = new byte[len3];
        System.arraycopy(clientEcjpakeRoundTwo, 0, this.clientEcjpakeRoundTwo, 0, len3);
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show up here.
     */
    public byte[] getEncodeData() {
        return encodeData;
    }

    public void setEncodeData(byte[] encodeData) {
        this.encodeData = encodeData;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public void setClientEcjpakeRoundTwo(byte[] clientEcjpakeRoundTwo) {
        this.clientEcjpakeRoundTwo = clientEcjpakeRoundTwo;
    }

    public byte[] getClientEcjpakeRoundTwo() {
        return clientEcjpakeRoundTwo;
    }
}
