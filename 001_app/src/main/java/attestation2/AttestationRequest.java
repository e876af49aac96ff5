package attestation2;

import java.security.PublicKey;

/**
 * 密钥证明参数类
 *
 */
public final class AttestationRequest {
    /**
     * 请求时间。
     */
    public final long timestamp;
    /**
     * 设备标识号。
     */
    public final String deviceId;
    /**
     * 证书有效期。
     *
     */
    public final int expireDays;
    /**
     * 应用密钥别名。
     */
    public final String applicationKeyAlias;
    /**
     * 应用公钥算法类型。
     */
    public final int applicationKeyAlgorithm;
    /**
     * 应用公钥。
     */
    public final PublicKey applicationPublicKey;

    /**
     * Instantiates a new Attestation request.
     *
     * @param builder the builder class of {@link AttestationRequest}
     */
    public AttestationRequest(Builder builder) {
        // Copies the builder fields once, so later changes to the builder do not affect this
        // request.
        timestamp = builder.initialTime;
        deviceId = builder.serialId;
        expireDays = builder.validDay;
        applicationKeyAlias = builder.alias;
        applicationKeyAlgorithm = builder.alg;
        applicationPublicKey = builder.pubKey;
    }

    /**
     * The type Builder.
     * The builder class of {@link AttestationRequest}
     */
    public static final class Builder {
        /**
         * 请求时间。
         */
        public long initialTime;
        /**
         * 设备标识号。
         */
        public String serialId;
        /**
         * 证书有效期。
         */
        public int validDay;
        /**
         * 应用密钥别名。
         */
        public String alias;
        /**
         * 应用公钥算法类型。
         */
        public int alg;
        /**
         * 应用公钥。
         */
        public PublicKey pubKey;
    }
}
