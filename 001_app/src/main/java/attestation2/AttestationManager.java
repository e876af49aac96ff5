/*
 * Builds a basic-attestation request from an AttestationRequest, checks its limits, and passes the
 * JSON to CommandCipher.encrypt under the PKI basic attestation command type. The result is read
 * back as JSON. parseAttestation is the entry point. It clears the three public fields, then fills
 * them in order from the response: attestationData, certificate parsed from signingCert, and
 * signature decoded from hex. Callers should read the fields only after parseAttestation returns
 * normally, because a failure part way through can leave attestationData set while certificate or
 * signature stay null.
 */
package attestation2;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.codec.CommonUtils;
import crypto.AttestationException;
import crypto.CommandCipher;
import constants.CommandType;
import error.AttestationWrapException;
import param.AttestationParamException;
import app.proto.AttestationLogger;
import app.proto.KeyAlgorithmChecker;

/**
 * 密钥证明管理类，提供获取密钥证明的能力
 */
public final class AttestationManager {

    /**
     * Null until parseAttestation has parsed signingCert, and reset to null at the start of every
     * call.
     */
    public X509Certificate certificate;

    public String attestationData;

    public byte[] signature;

    /**
     * Writes each field into one JSONObject, rejects values over their limits with
     * AttestationParamException, and returns the parsed response rather than the request.
     */
    public static JSONObject buildBasicAttestation(AttestationRequest attestationRequest)
            throws JSONException, AttestationException, InvalidKeySpecException, AttestationParamException {
        JSONObject basicAttestation = new JSONObject();

        long timestamp = attestationRequest.timestamp;
        // Only -1 means "now"; 0 or any other value is used as a literal epoch time.
        if (timestamp == -1) {
            timestamp = System.currentTimeMillis();
        }
        basicAttestation.put("timestamp", String.valueOf(timestamp));

        int expireDays = attestationRequest.expireDays;
        // 0 becomes the 30-day default, so the accepted input is 0 or 1..90, and a stored
        // expireDays is never 0.
        if (expireDays == 0) {
            AttestationLogger.log("AttestationManager", "packBasicAttestation use default expiration days");
            expireDays = 30;
        }
        // 最大过期时间为90天
        if (expireDays < 0 || expireDays > 90) {
            throw new AttestationParamException("ExpireDays should not be greater than 90 or less than 0");
        }
        basicAttestation.put("expireDays", expireDays);

        // Both bounds are formatted in GMT. For example, timestamp 0 with 30 days gives notBefore
        // 19700101000000 and notAfter 19700131000000.
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(timestamp);
        String pattern = "yyyyMMddHHmmss";
        DateFormat df = new SimpleDateFormat(pattern, Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String notBefore = df.format(rightNow.getTime());

        rightNow.setTimeInMillis(timestamp + TimeUnit.DAYS.toMillis(expireDays));
        String notAfter = df.format(rightNow.getTime());

        basicAttestation.put("notBefore", notBefore);
        basicAttestation.put("notAfter", notAfter);

        String appDeviceId = attestationRequest.deviceId;
        if (appDeviceId != null) {
            // The limit counts UTF-8 bytes, not characters, so at most 64 bytes fit, and multibyte
            // characters use it up faster.
            if (appDeviceId.getBytes(StandardCharsets.UTF_8).length >= 65) {
                throw new AttestationParamException("DeviceId length needs to be less than 65 bytes");
            }
            basicAttestation.put("appDeviceId", appDeviceId);
        }

        basicAttestation.put("signingKeyAlias", 2);

        // 应用密钥别名（可选）
        final String applicationKeyAlias = attestationRequest.applicationKeyAlias;
        if (applicationKeyAlias != null) {
            // At most 15 UTF-8 bytes.
            if (applicationKeyAlias.getBytes(StandardCharsets.UTF_8).length >= 16) {
                throw new AttestationParamException("ApplicationKeyAlias length needs to be less than 16 bytes");
            }
            basicAttestation.put("applicationKeyAlias", applicationKeyAlias);
        }

        // 应用公钥（可选）
        PublicKey applicationPublicKey = attestationRequest.applicationPublicKey;
        if (applicationPublicKey != null) {
            int keyAlgorithm = attestationRequest.applicationKeyAlgorithm;
            // An algorithm of 0 skips both the curve check and the applicationKeyAlgorithm field.
            // Only EC keys are compared against the curve; keys of other algorithms pass
            // unchecked.
            if (keyAlgorithm != 0) {
                try {
                    if ("EC".equals(applicationPublicKey.getAlgorithm()) && !KeyAlgorithmChecker.matchesCurve(applicationPublicKey,
                            androidx.activity.result.TextAndKeyHelpers.keyCurve(keyAlgorithm))) {
                        throw new InvalidKeySpecException(
                                "The algorithm of the incoming application public key is not ".concat(androidx.activity.result.TextAndKeyHelpers.keyAlgorithmName(keyAlgorithm)));
                    }
                } catch (NoSuchAlgorithmException | InvalidParameterSpecException exception) {
                    // Lookup failures from the curve check are reported as InvalidKeySpecException
                    // so the caller sees one key error type.
                    throw new InvalidKeySpecException(exception);
                }
                basicAttestation.put("applicationKeyAlgorithm", androidx.activity.result.TextAndKeyHelpers.keyAlgorithmName(keyAlgorithm));
            }
            // Standard Base64 output contains no dashes, so the PEM header and footer are always
            // added here.
            String encodePublicKey = Base64.encodeToString(applicationPublicKey.getEncoded(), Base64.NO_WRAP);
            if (!encodePublicKey.startsWith("-----BEGIN PUBLIC KEY-----")) {
                encodePublicKey = "-----BEGIN PUBLIC KEY-----\n"
                        + encodePublicKey
                        + "\n-----END PUBLIC KEY-----\n";
            }
            // The 1024-byte limit applies to the whole PEM text, header and footer included.
            if (encodePublicKey.getBytes(StandardCharsets.UTF_8).length >= 1024) {
                throw new AttestationParamException("ApplicationPublicKey length needs to be less than 1024 bytes");
            }
            basicAttestation.put("applicationPublicKey", encodePublicKey);
            basicAttestation.put("applicationKeySecurityLevel", "APP");
        }

        CommandType type = CommandType.CE_CMD_RUN_PKI_BASIC_ATTESTATION;

        basicAttestation.put("targetFormat", "raw");

        // The bytes returned by encrypt are treated as UTF-8 JSON text; parseAttestation expects
        // it to hold attestationData, signingCert and signature.
        byte[] cipherData = CommandCipher.encrypt(basicAttestation.toString(), type);
        String encryptJson = new String(cipherData, StandardCharsets.UTF_8);
        return new JSONObject(encryptJson);
    }

    public final void parseAttestation(AttestationRequest attestationRequest) throws
            AttestationWrapException {
        // Clearing first ensures that a failed call never leaves values from an earlier request.
        certificate = null;
        attestationData = null;
        signature = null;

        try {
            JSONObject jsonObject = buildBasicAttestation(attestationRequest);
            attestationData = jsonObject.getString("attestationData");

            // The certificate text is handed to CertificateFactory as raw bytes, which accepts
            // either PEM or DER encoding.
            byte[] certBytes = jsonObject.getString("signingCert").getBytes(StandardCharsets.UTF_8);

            InputStream inputStream = new ByteArrayInputStream(certBytes);

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            certificate = (X509Certificate) cf.generateCertificate(inputStream);
            inputStream.close();

            signature = CommonUtils.hexStringToBytes(jsonObject.getString("signature"));
        } catch (JSONException | AttestationException | CertificateException | IOException |
                 InvalidKeySpecException | AttestationParamException e) {
            // Every checked failure is wrapped in one exception type; fields assigned before the
            // failure keep their values.
            throw new AttestationWrapException(e);
        }
    }
}
