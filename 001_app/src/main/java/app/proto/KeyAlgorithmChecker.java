package app.proto;

import java.security.AlgorithmParameters;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.InvalidParameterSpecException;

/**
 * Checks that an EC public key lies on a named curve.
 */
public final class KeyAlgorithmChecker {

    private KeyAlgorithmChecker() {
    }

    /** Whether key is an EC key whose domain parameters are those of curveName (e.g. "secp256r1"). */
    public static boolean matchesCurve(PublicKey key, String curveName)
            throws NoSuchAlgorithmException, InvalidParameterSpecException {
        if (!(key instanceof ECPublicKey)) {
            return false;
        }
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec(curveName));
        ECParameterSpec expected = parameters.getParameterSpec(ECParameterSpec.class);
        ECParameterSpec actual = ((ECPublicKey) key).getParams();
        return actual.getCurve().equals(expected.getCurve())
                && actual.getGenerator().equals(expected.getGenerator())
                && actual.getOrder().equals(expected.getOrder())
                && actual.getCofactor() == expected.getCofactor();
    }
}
