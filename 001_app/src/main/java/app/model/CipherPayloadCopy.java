/*
 * Same public fields as CipherPayload, declared as a separate type with no behaviour.
 */
package app.model;

public final class CipherPayloadCopy {
    public byte[] iv;
    public String key;
    public String label;
    public int length;
    public byte[] salt;
    public byte[] tag;
    public byte[] hash;
    public String text;
}
