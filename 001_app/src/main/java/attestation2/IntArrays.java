/*
 * Helpers over a fixed 1..8 sequence: copyPrefix returns its first size entries, and decrement
 * subtracts one but throws NullPointerException on zero.
 */
package attestation2;

public final class IntArrays {

    public static final int[] SEQUENCE = {1, 2, 3, 4, 5, 6, 7, 8};

    public static int[] copyPrefix(int size) {
        int[] result = new int[size];
        System.arraycopy(SEQUENCE, 0, result, 0, size);
        return result;
    }

    public static int decrement(int value) {
        if (value == 0) {
            throw null;
        } else {
            return value - 1;
        }
    }
}
