package com.heytap.finding.cryptography;

import com.heytap.finding.base.BleFrameConstant;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;

/**
 * Key helpers of the finding protocol.
 */
public final class CryptoUtil {

    /** Has the curves that the platform's provider may lack (secp160r1). */
    private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();

    private CryptoUtil() {
    }

    /**
     * Recovers a public key from its x coordinate, on the curve its frame tag names: secp160r1 for
     * the key of tag 0x20 (21 bytes, 22 in the shutdown frame), secp256r1 for the 33 bytes of tags
     * 0x40 and 0x60. keyMeta[0] is the prefix whose low bit is the parity of y (0x02 even, 0x03
     * odd), the bytes after it are x, big-endian.
     *
     * @throws CryptoException when the bytes hold no x, or no point of the curve has that x
     */
    public static ECPubKey recoveryECPubKeyOfX(byte[] keyMeta) throws CryptoException {
        if (keyMeta == null || keyMeta.length < 2) {
            throw new CryptoException("key meta too short");
        }
        try {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC", PROVIDER);
            parameters.init(new ECGenParameterSpec(
                    keyMeta.length <= BleFrameConstant.SECP160R1_LENGTH_SHUTDOWN ? "secp160r1" : "secp256r1"));
            ECParameterSpec spec = parameters.getParameterSpec(ECParameterSpec.class);
            BigInteger p = ((java.security.spec.ECFieldFp) spec.getCurve().getField()).getP();
            BigInteger x = new BigInteger(1, Arrays.copyOfRange(keyMeta, 1, keyMeta.length));
            if (x.compareTo(p) >= 0) {
                throw new CryptoException("x out of the field");
            }
            BigInteger rhs = x.pow(3).add(spec.getCurve().getA().multiply(x)).add(spec.getCurve().getB()).mod(p);
            // p = 3 (mod 4) on both curves, so a square root of rhs, if there is one, is rhs^((p + 1) / 4)
            BigInteger y = rhs.modPow(p.add(BigInteger.ONE).shiftRight(2), p);
            if (!y.multiply(y).mod(p).equals(rhs)) {
                throw new CryptoException("x is not on the curve");
            }
            if (y.testBit(0) != ((keyMeta[0] & 1) == 1)) {
                y = p.subtract(y);
            }
            ECPublicKey key = (ECPublicKey) KeyFactory.getInstance("EC", PROVIDER)
                    .generatePublic(new ECPublicKeySpec(new ECPoint(x, y), spec));
            return new ECPubKey(key, keyMeta);
        } catch (GeneralSecurityException e) {
            throw new CryptoException("cannot build the key", e);
        }
    }
}
