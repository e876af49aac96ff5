/*
 * Supplies the arithmetic for the square root in decodePoint when p mod 4 is not 3. legendre
 * applies Euler's criterion, and multiply2 multiplies elements v + uω of F_p[ω], where ω² = root²
 * − value. Callers must set value, modulus and root before calling multiply2.
 */
package app.crypto.ec;

import java.math.BigInteger;

public final class TonelliShanksState {
    public BigInteger modulus;
    public BigInteger root;
    public BigInteger value;

    /**
     * Computes n^((p−1)/2) mod p by square-and-multiply; for prime p the result is 1, p − 1 or 0.
     * Example: p = 7 and n = 3 give 3^3 = 27 ≡ 6 = p − 1, a non-residue.
     */
    public static BigInteger legendre(BigInteger n, BigInteger p) {
        BigInteger alpha = n.mod(p).add(p).mod(p);
        BigInteger ls = BigInteger.ONE;
        BigInteger q = p.subtract(BigInteger.ONE).divide(BigInteger.valueOf(2));
        BigInteger y = alpha.mod(p);
        while (true) {
            if (q.compareTo(BigInteger.ZERO) == 0) {
                break;
            }
            if (q.and(BigInteger.ONE).compareTo(BigInteger.ZERO) != 0) {
                ls = ls.multiply(y).mod(p);
            }
            y = y.multiply(y).mod(p);
            q = q.shiftRight(1);
        }
        return ls;
    }

    public final TonelliShanksState.LucasPair multiply2(
            TonelliShanksState.LucasPair operand1,
            TonelliShanksState.LucasPair operand2) {
        // (v1 + u1ω)(v2 + u2ω) = v1v2 + u1u2ω² + (u1v2 + u2v1)ω, where first is v and second is u.
        BigInteger non_residue =
                this.root.multiply(this.root).subtract(this.value);

        BigInteger op1_u = operand1.second;
        BigInteger op1_v = operand1.first;
        BigInteger op2_u = operand2.second;
        BigInteger op2_v = operand2.first;

        BigInteger new_u = op2_u.multiply(op1_v).add(
                op1_u.multiply(op2_v)).mod(this.modulus);

        BigInteger new_v = op1_v.multiply(op2_v).add(
                op1_u.multiply(op2_u).mod(this.modulus).multiply(non_residue)
        ).mod(this.modulus);
        return new TonelliShanksState.LucasPair(new_v, new_u);
    }

    /**
     * first is the F_p part and second is the coefficient of ω.
     */
    public static final class LucasPair {
        public final BigInteger first;
        public final BigInteger second;

        public LucasPair(BigInteger first, BigInteger second) {
            this.first = first;
            this.second = second;
        }
    }
}
