/*
 * Plain holder for cipher-related fields with no behaviour. Fields start as null or zero.
 */
package app.model;

public final class CipherPayload {
    public byte[] iv;
    public String key;
    public String label;
    public int length;
    public byte[] salt;
    public byte[] tag;
    public byte[] hash;
    public String text;
}
