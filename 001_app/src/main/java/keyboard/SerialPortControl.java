/*
 * Open, read, write and close contract for a byte channel; each reports success as a boolean.
 */
package keyboard;

public interface SerialPortControl {
    boolean close();

    boolean open();

    boolean read(byte[] buffer);

    boolean write(byte[] data);
}
