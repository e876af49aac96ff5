/*
 * Pairs a secret key with a byte array, both annotated non-null, and renders them as text.
 * toString writes the key's encoded bytes through appendField and the array through
 * AddressFormatter.format, inside a braces-wrapped label. Neither field is copied, so both
 * reference the caller's objects.
 */
package crypto2;

import androidx.annotation.NonNull;

import javax.crypto.SecretKey;

import util.AddressFormatter;

public final class SecretKeyParams {
    public final SecretKey secretKey;
    public final byte[] qcQs;

    public SecretKeyParams(@NonNull SecretKey secretKey, @NonNull byte[] qcQs) {
        this.secretKey = secretKey;
        this.qcQs = qcQs;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("SecretKeyParams{mKsc=");
        androidx.constraintlayout.solver.ToStringHelpers.appendField(this.secretKey.getEncoded(), builder, ", mQcQs=");
        builder.append(AddressFormatter.format(this.qcQs));
        builder.append('}');
        return builder.toString();
    }
}
