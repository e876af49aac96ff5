/*
 * Parses the standard compressed (prefix 2 or 3) and uncompressed (prefix 4) point encodings over
 * a prime field and pairs the point with its curve parameters. decodePoint reads the prefix byte.
 * For 2 or 3 only x is given, and y is recovered as a modular square root whose parity the prefix
 * picks. For 4 both coordinates are given and are checked against the curve equation. The square
 * root uses a direct exponent when p mod 4 is 3 and otherwise runs Cipolla's method through
 * TonelliShanksState; equals, hashCode and toString all work from the point plus the spec's
 * generator, order, cofactor and curve.
 */
package app.crypto.ec;

import app.codec.CommonUtils;
import app.mapping.AppUtils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EllipticCurve;
import java.security.spec.InvalidKeySpecException;
import java.util.Objects;

public final class EcPublicPoint {
    /**
     * Both fields are public and the constructor does not check them; decodePoint is the path that
     * validates a point against its spec.
     */
    public final ECPoint point;
    public final ECParameterSpec spec;

    public EcPublicPoint(ECParameterSpec spec, ECPoint point) {
        this.point = point;
        this.spec = spec;
    }

    /**
     * Precondition: the curve must be over a prime field, because the field is cast to ECFieldFp,
     * and data must be non-null.
     */
    public static EcPublicPoint decodePoint(ECParameterSpec curveParams, byte[] data) throws InvalidKeySpecException {
        ECPoint point;
        EllipticCurve curve = curveParams.getCurve();
        // Field size in bytes, rounded up: 256 bits gives 32 and 521 bits gives 66, so on a
        // 256-bit field a compressed point is 33 bytes and an uncompressed one is 65.
        int fieldLen = (curve.getField().getFieldSize() + 7) / 8;
        BigInteger p = ((ECFieldFp) curve.getField()).getP();
        // Empty input has no prefix byte to read.
        if (data.length == 0) {
            throw new InvalidKeySpecException("Empty point encoding");
        }
        byte prefix = data[0];
        // In compressed form the prefix carries y's parity (2 even, 3 odd), and fieldLen bytes of
        // x follow it.
        if (prefix == 2 || prefix == 3) {
            if (data.length != fieldLen + 1) {
                throw new InvalidKeySpecException("Incorrect length for compressed encoding");
            }
            // x is read from the fieldLen bytes after the prefix and must be a field element in
            // [0, p).
            BigInteger x = AppUtils.unsignedBigIntegerFromRange(1, fieldLen, data);
            if (x.signum() < 0 || x.compareTo(p) >= 0) {
                throw new InvalidKeySpecException("x value invalid for current curve field element");
            } else {
                BigInteger y;
                BigInteger curveA = curve.getA();
                BigInteger curveB = curve.getB();
                // Right-hand side of y² = x³ + ax + b, reduced mod p; y is its square root if one
                // exists.
                BigInteger rhs = x.pow(3).add(curveA.multiply(x)).add(curveB);
                BigInteger ySquared = rhs.mod(p);
                // When p ≡ 3 (mod 4), ySquared^((p+1)/4) is a square root; e.g. p = 7 and ySquared
                // = 2 give 2^2 = 4, and 4² = 16 ≡ 2.
                if (p.mod(BigInteger.valueOf(4L)).intValue() == 3) {
                    y = ySquared.modPow(p.add(BigInteger.ONE).shiftRight(2), p);
                    // The exponent yields a root only for quadratic residues, so squaring back
                    // detects an x that has no point on the curve.
                    if (y.multiply(y).mod(p).compareTo(ySquared) != 0) {
                        throw new InvalidKeySpecException("x value invalid for current curve field element");
                    }
                } else {
                    // 通用情况下用Cipolla算法求模平方根
                    TonelliShanksState tonelliShanksState = new TonelliShanksState();
                    BigInteger reduced = ySquared.mod(p);
                    BigInteger minusOne = BigInteger.valueOf(-1L);
                    // Zero has the single root zero, and legendre would return 0 for it rather
                    // than 1.
                    if (reduced.compareTo(BigInteger.ZERO) == 0) {
                        y = BigInteger.ZERO;
                    } else if (TonelliShanksState.legendre(ySquared, p).compareTo(BigInteger.ONE) != 0) {
                        throw new InvalidKeySpecException("x value invalid for current curve field element");
                    } else {
                        tonelliShanksState.value = ySquared;
                        tonelliShanksState.modulus = p;
                        BigInteger candidate = BigInteger.ZERO;
                        // Searches upward from 0 for the first a where a² − ySquared is a
                        // non-residue (symbol p − 1); this a defines the extension F_p[ω] with ω²
                        // = a² − ySquared.
                        while (true) {
                            if (candidate.compareTo(p) >= 0) {
                                candidate = minusOne;
                                break;
                            }
                            BigInteger square = candidate.multiply(candidate);
                            BigInteger diff = square.subtract(ySquared);
                            BigInteger symbol = TonelliShanksState.legendre(diff, p);
                            BigInteger pMinusOne = p.subtract(BigInteger.ONE);
                            if (symbol.compareTo(pMinusOne) == 0) {
                                break;
                            }
                            candidate = candidate.add(BigInteger.ONE);
                        }
                        tonelliShanksState.root = candidate;
                        // Raises a + ω to (p+1)/2 by square-and-multiply; the result lies in F_p
                        // and squares to ySquared. Example: p = 13 and ySquared = 10 give a = 2
                        // and ω² = 7, then (2+ω)^7 = 6 + 0ω, and 6² = 36 ≡ 10.
                        TonelliShanksState.LucasPair base = new TonelliShanksState.LucasPair(candidate, BigInteger.ONE);
                        BigInteger pPlusOne = p.add(BigInteger.ONE);
                        BigInteger exponent = pPlusOne.divide(BigInteger.valueOf(2L));
                        TonelliShanksState.LucasPair result = new TonelliShanksState.LucasPair(BigInteger.ONE, BigInteger.ZERO);
                        while (exponent.compareTo(BigInteger.ZERO) != 0) {
                            if (exponent.and(BigInteger.ONE).compareTo(BigInteger.ZERO) != 0) {
                                result = tonelliShanksState.multiply2(result, base);
                            }
                            base = tonelliShanksState.multiply2(base, base);
                            exponent = exponent.shiftRight(1);
                        }
                        // first holds the F_p part of the product; both reductions leave y in [0,
                        // p).
                        y = result.first.mod(p);
                        y = y.add(p).mod(p);
                    }
                }
                // 按前缀字节选择y的奇偶
                if (y.testBit(0) == (prefix == 2) && y.signum() != 0) {
                    y = p.subtract(y);
                    if (y.signum() < 0) {
                        y = y.add(p);
                    }
                }
                point = new ECPoint(x, y);
            }
        } else if (prefix == 4) {
            // Uncompressed form: x and then y, each fieldLen bytes long.
            if (data.length != (fieldLen * 2) + 1) {
                throw new InvalidKeySpecException("Incorrect length for compressed encoding");
            }
            BigInteger x = AppUtils.unsignedBigIntegerFromRange(1, fieldLen, data);
            if (x.signum() < 0 || x.compareTo(p) >= 0) {
                throw new InvalidKeySpecException("x value invalid for current curve field element");
            }
            BigInteger y = AppUtils.unsignedBigIntegerFromRange(fieldLen + 1, fieldLen, data);
            ECPoint uncompressed = new ECPoint(x, y);
            if (uncompressed != ECPoint.POINT_INFINITY) {
                x = uncompressed.getAffineX();
                y = uncompressed.getAffineY();
                // Both coordinates must be field elements and must satisfy y² ≡ x³ + ax + b (mod
                // p), or the encoding is rejected.
                BigInteger prime = ((ECFieldFp) curve.getField()).getP();
                if (x.signum() < 0 || y.signum() < 0 || x.compareTo(prime) >= 0 || y.compareTo(prime) >= 0) {
                    throw new InvalidKeySpecException("Invalid point coordinates");
                }
                BigInteger curveA = curve.getA();
                BigInteger curveB = curve.getB();
                if (x.pow(3).add(curveA.multiply(x)).add(curveB).mod(prime).compareTo(y.pow(2).mod(prime)) != 0) {
                    throw new InvalidKeySpecException("Invalid point coordinates");
                }
            }
            point = uncompressed;
        } else {
            // Any other prefix, including 0, is rejected with the prefix shown in hex.
            throw new InvalidKeySpecException("Invalid point encoding 0x" + Integer.toString(prefix, 16));
        }
        return new EcPublicPoint(curveParams, point);
    }

    /**
     * Returns value as exactly fieldLen big-endian bytes. toByteArray may add a leading sign byte
     * (33 bytes for a 32-byte value with the top bit set), and the surplus leading bytes are
     * skipped. A shorter array is left-padded with zeros, and an array of matching length is
     * returned as it is.
     */
    public static byte[] toFixedBytes(int fieldLen, BigInteger value) {
        byte[] bigIntBytes = value.toByteArray();
        if (bigIntBytes.length != fieldLen) {
            byte[] fixedBytes = new byte[fieldLen];
            int excess = bigIntBytes.length - fieldLen;
            System.arraycopy(bigIntBytes, Math.max(excess, 0), fixedBytes, excess <= 0 ? -excess : 0, Math.min(bigIntBytes.length, fieldLen));
            return fixedBytes;
        }
        return bigIntBytes;
    }

    /**
     * Builds the key through the platform "EC" KeyFactory; a missing algorithm surfaces as
     * InvalidKeySpecException, the same checked type generatePublic throws for a rejected spec.
     */
    public final ECPublicKey toPublicKey() throws InvalidKeySpecException {
        ECPublicKeySpec params = new ECPublicKeySpec(this.point, this.spec);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("EC");

            //是一个公钥对象PublicKey的接口
            return (ECPublicKey) keyFactory.generatePublic(params);
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidKeySpecException(e);
        }
    }

    /**
     * Compares the specs through generator, order, cofactor and curve rather than the spec
     * objects, so two equal-valued specs built separately still match; hashCode hashes the same
     * fields to stay consistent with this.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof EcPublicPoint) {
            EcPublicPoint other = (EcPublicPoint) object;
            ECParameterSpec otherSpec = other.spec;
            ECParameterSpec thisSpec = this.spec;
            return thisSpec.getGenerator().equals(otherSpec.getGenerator())
                    && thisSpec.getOrder().equals(otherSpec.getOrder())
                    && thisSpec.getCofactor() == otherSpec.getCofactor()
                    && thisSpec.getCurve().equals(otherSpec.getCurve())
                    && this.point.equals(other.point);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.point, this.spec.getGenerator(), this.spec.getOrder(),
                this.spec.getCofactor(), this.spec.getCurve());
    }

    @Override
    public final String toString() {
        // The infinity constant has no affine coordinates, so it prints as INF.
        if (this.point == ECPoint.POINT_INFINITY) {
            return "INF";
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("(");
        ECParameterSpec spec = this.spec;
        // Each coordinate prints as fixed-width hex, padded or trimmed to the field's byte length
        // by toFixedBytes.
        int fieldSize = (spec.getCurve().getField().getFieldSize() + 7) / 8;
        ECPoint point = this.point;
        stringBuffer.append(CommonUtils.bytesToHex(toFixedBytes(fieldSize, point.getAffineX())));
        stringBuffer.append(',');
        stringBuffer.append(CommonUtils.bytesToHex(toFixedBytes(fieldSize, point.getAffineY())));
        stringBuffer.append(')');
        return stringBuffer.toString();
    }
}
