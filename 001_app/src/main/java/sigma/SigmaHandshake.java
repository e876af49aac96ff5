package sigma;

import android.util.Base64;

import crypto.Hkdf;
import crypto.Hmac;
import crypto.SignatureVerifier;
import app.device6.DeviceHelper;
import app.crypto.ec.EcPublicPoint;
import error.AttestationWrapException;
import utils.CommonUtils;
import app.proto.AttestationLogger;
import param.AttestationParamException;
import app.tagging.BigIntegerTag;
import tlv.TagElement;
import tlv.TaggingException;
import tlv.TlvBytes;
import tlv.TlvSequence;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the SIGMA key exchange handshake.
 * Each party involved in the handshake should create an instance of this class and
 * exchange messages with the other party using the create*() and read*() methods.
 */
public final class SigmaHandshake {

    // All-zero salt used in HKDF derivations of the encryption and MAC keys
    public static final byte[] EMPTY_SALT = new byte[32];

    // The handshake configuration and secure random number generator
    public final SigmaConfig config;
    public final SecureRandom random;

    // Elliptic curve parameters and keys used during the handshake
    public ECParameterSpec curveParams;
    public byte[] ePublicKey, peerEPublicKey;
    public PrivateKey ephemeralPrivateKey;
    public byte[] nonceA, nonceB, otherData;
    public byte[] sharedSecret, encryptKey, macKey;
    public byte[] sessionKey;

    /**
     * Constructs a new SigmaHandshake instance with the provided configuration
     * @param config Handshake configuration parameters
     */
    public SigmaHandshake(SigmaConfig config) {
        this.config = config;
        this.random = new SecureRandom();
    }

    /**
     * Performs AES-GCM encryption or decryption
     * @param mode       Cipher mode (Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE)
     * @param key        AES key bytes
     * @param data       Input data to process
     * @param iv         Initialization vector
     * @return           Processed data
     * @throws NoSuchPaddingException                 If the padding mode is not supported
     * @throws NoSuchAlgorithmException               If the AES/GCM algorithm is not available
     * @throws InvalidAlgorithmParameterException     If invalid GCM parameters are provided
     * @throws InvalidKeyException                    If the AES key is invalid (e.g., wrong length)
     * @throws IllegalBlockSizeException              If input data length is invalid
     * @throws BadPaddingException                   If decryption fails
     */
    public static byte[] aesGcmCrypt(int mode, byte[] key, byte[] data, byte[] iv)
            throws NoSuchPaddingException,
            NoSuchAlgorithmException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            IllegalBlockSizeException,
            BadPaddingException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        GCMParameterSpec gcmSpec = new GCMParameterSpec(128, iv);
        cipher.init(mode, keySpec, gcmSpec);
        return cipher.doFinal(data);
    }

    /**
     * Returns the session key, deriving it from the shared secret and both nonces on first use
     * @return Session key bytes
     * @throws AttestationWrapException if key generation fails
     */
    public final byte[] getSessionKey() throws AttestationWrapException {
        if (this.sessionKey == null) {
            byte[] salt = new byte[32];
            if (this.nonceA != null) {
                System.arraycopy(this.nonceA, 0, salt, 0, 16);
            }
            if (this.nonceB != null) {
                System.arraycopy(this.nonceB, 0, salt, 16, this.nonceB.length);
            }
            this.sessionKey = Hkdf.derive(32, this.sharedSecret, salt,
                    "sigma session key".getBytes(StandardCharsets.UTF_8));
        }
        return this.sessionKey;
    }

    /**
     * Generates the first message in the SIGMA handshake protocol
     * @return JSON string containing the ephemeral public key and initial nonce
     * @throws AttestationWrapException on error
     */
    public final String createMsg1() throws AttestationWrapException {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC");
            kpg.initialize(new ECGenParameterSpec("secp256r1"), new SecureRandom());
            KeyPair kp = kpg.generateKeyPair();
            ECPublicKey aPubKey = (ECPublicKey) kp.getPublic();
            this.curveParams = aPubKey.getParams();
            this.ePublicKey = CommonUtils.encodeEcPointCompressed(this.curveParams.getCurve(), aPubKey.getW());
            this.ephemeralPrivateKey = kp.getPrivate();
            JSONObject msg1 = new JSONObject();
            msg1.put("ePublicKey", Base64.encodeToString(this.ePublicKey, Base64.NO_WRAP));
            this.nonceA = new byte[16];
            this.random.nextBytes(this.nonceA);
            msg1.put("na", Base64.encodeToString(this.nonceA, Base64.NO_WRAP));
            return msg1.toString();
        } catch (InvalidAlgorithmParameterException | JSONException | NoSuchAlgorithmException e) {
            AttestationLogger.log("Sigma", "getMsg1 error. " + e.toString());
            throw new AttestationWrapException(e);
        }
    }

    /**
     * Generates the third message (M3) in the SIGMA protocol
     * @return JSON string containing the encrypted message
     * @throws AttestationWrapException on error
     */
    public final String createMsg3() throws AttestationWrapException {
        SigmaConfig ctx = this.config;
        try {
            TlvSequence msg3 = new TlvSequence();
            TlvSequence type = new TlvSequence(4);
            type.add(new BigIntegerTag(0));
            type.add(new BigIntegerTag(0));
            msg3.add(type);
            if (this.nonceB != null) {
                msg3.add(new TlvBytes((this.nonceB)));
            } else {
                msg3.add(new TlvBytes(new byte[16]));
            }
            addStaticPublicKey(msg3);
            msg3.add(new TlvBytes((this.ePublicKey)));
            if (this.otherData != null) {
                msg3.add(new TlvBytes((this.otherData)));
            }
            byte[] macM3 = Hmac.compute(msg3.encode(), this.macKey);
            byte[] sign_macM3 = SignatureVerifier.sign(ctx.privateKey, macM3);
            JSONObject msg_three = new JSONObject();

            putStaticPublicKey(msg_three);
            msg_three.put("signature", Base64.encodeToString(sign_macM3, Base64.NO_WRAP));
            byte[] message = msg_three.toString().getBytes(StandardCharsets.UTF_8);

            byte[] iv = new byte[12];
            this.random.nextBytes(iv);
            byte[] cipherText = aesGcmCrypt(Cipher.ENCRYPT_MODE, this.encryptKey, message, iv);
            JSONObject msg_three_encrypted_message = new JSONObject();
            msg_three_encrypted_message.put("cipherText", Base64.encodeToString(cipherText, Base64.NO_WRAP));
            msg_three_encrypted_message.put("iv", Base64.encodeToString(iv, Base64.NO_WRAP));
            return msg_three_encrypted_message.toString();
        } catch (AttestationParamException | InvalidAlgorithmParameterException | TaggingException | JSONException | NoSuchPaddingException | IllegalBlockSizeException | CertificateEncodingException | NoSuchAlgorithmException | BadPaddingException | InvalidKeyException | AttestationWrapException e) {
            AttestationLogger.log("Sigma", "getMsg3 error. " + e.toString());
            throw new AttestationWrapException(e);
        }
    }

    /**
     * Generates the fourth message (M4) in the SIGMA protocol
     * @return Base64 encoded HMAC of the final transcript
     * @throws AttestationWrapException on error
     */
    public final String createMsg4() throws AttestationWrapException {
        try {
            TlvSequence msg4 = new TlvSequence();
            TlvSequence type = new TlvSequence(4);
            ArrayList<TagElement> elements = type.elements;
            elements.add(new BigIntegerTag(0));
            elements.add(new BigIntegerTag(2));
            msg4.add(type);
            if (this.nonceA != null) {
                msg4.add(new TlvBytes((this.nonceA)));
            } else {
                msg4.add(new TlvBytes(new byte[16]));
            }
            if (this.otherData != null) {
                msg4.add(new TlvBytes((this.otherData)));
            }
            msg4.add(new TlvBytes(("ack".getBytes(StandardCharsets.UTF_8))));
            byte[] digest = Hmac.compute(msg4.encode(), this.macKey);
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (TaggingException | AttestationWrapException e) {
            AttestationLogger.log("Sigma", "getMsg4 error. " + e.toString());
            throw new AttestationWrapException(e);
        }
    }

    /**
     * Adds the static public key to a JSON object
     */
    public final void putStaticPublicKey(JSONObject jsonObject) throws CertificateEncodingException, AttestationParamException, JSONException {
        PublicKeyFormat pubType = this.config.publicKeyFormat;
        if (pubType == PublicKeyFormat.PUB_FORMAT_ID) {
            throw new AttestationParamException("ID is null");
        }
        if (pubType == PublicKeyFormat.PUB_FORMAT_CERT) {
            throw new AttestationParamException("Local certificate is null");
        }
        PublicKey pubKey = this.config.publicKey;
        if (pubKey == null) {
            throw new AttestationParamException("Local public key is null");
        }
        ECPublicKey ourPublicKey = (ECPublicKey) pubKey;
        byte[] encodedPublicKey = CommonUtils.encodeEcPointCompressed(ourPublicKey.getParams().getCurve(), ourPublicKey.getW());
        jsonObject.put("sPublicKey", Base64.encodeToString(encodedPublicKey, Base64.NO_WRAP));
    }

    public final void addStaticPublicKey(TlvSequence data) throws CertificateEncodingException, AttestationParamException {
        PublicKeyFormat pubType = this.config.publicKeyFormat;
        if (pubType == PublicKeyFormat.PUB_FORMAT_ID) {
            throw new AttestationParamException("ID is null");
        }
        if (pubType == PublicKeyFormat.PUB_FORMAT_CERT) {
            throw new AttestationParamException("Local certificate is null");
        }

        PublicKey pubKey = this.config.publicKey;
        if (pubKey == null) {
            throw new AttestationParamException("Local public key is null");
        }
        ECPublicKey ourPublicKey = (ECPublicKey) pubKey;
        byte[] encodedPublicKey = CommonUtils.encodeEcPointCompressed(ourPublicKey.getParams().getCurve(), ourPublicKey.getW());
        data.add(new TlvBytes((encodedPublicKey)));
    }

    /**
     * Reads message 1 and creates message 2 (M2) containing the responder's public key,
     * nonce, and encrypted signature
     * @param msg1 JSON string from received message 1
     * @return JSON string of the generated message 2
     * @throws AttestationWrapException
     *           if there is any error during message processing, including:
     *           - Invalid JSON format or missing required fields
     *           - Algorithm initialization failures (AES-GCM, EC)
     *           - Key agreement, encryption, or signing failures
     *           - TLV encoding errors
     *           - Missing or unsupported local static public key
     */
    public final String readMsg1AndGetMsg2(String msg1) throws AttestationWrapException {
        SigmaConfig config = this.config;
        try {
            JSONObject jsonObject = new JSONObject(msg1);
            this.peerEPublicKey = DeviceHelper.base64Decode(jsonObject.getString("ePublicKey"));
            if (!jsonObject.optString("na").isEmpty()) {
                this.nonceA = DeviceHelper.base64Decode(jsonObject.getString("na"));
            }
            if (!jsonObject.optString("otherData").isEmpty()) {
                this.otherData = DeviceHelper.base64Decode(jsonObject.getString("otherData"));
            }
            // Generate ephemeral keys for this session
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC");
            kpg.initialize(new ECGenParameterSpec("secp256r1"),new SecureRandom());
            KeyPair kp = kpg.generateKeyPair();
            ECPublicKey bPubKey = (ECPublicKey) kp.getPublic();
            this.curveParams = bPubKey.getParams();
            this.ePublicKey = CommonUtils.encodeEcPointCompressed(this.curveParams.getCurve(), bPubKey.getW());
            this.ephemeralPrivateKey = kp.getPrivate();

            ECPublicKey aPublicKey = EcPublicPoint.decodePoint(this.curveParams, this.peerEPublicKey).toPublicKey();

            // Compute shared secret and derive encryption/MAC keys
            this.sharedSecret = SignatureVerifier.computeSharedSecret(this.ephemeralPrivateKey, aPublicKey);
            this.encryptKey = Hkdf.derive(32, this.sharedSecret, EMPTY_SALT, ("sigma encrypt key".getBytes(StandardCharsets.UTF_8)));
            this.macKey = Hkdf.derive(32, this.sharedSecret, EMPTY_SALT, ("sigma mac key".getBytes(StandardCharsets.UTF_8)));

            TlvSequence msg2 = new TlvSequence();
            TlvSequence type = new TlvSequence(4);
            type.add(new BigIntegerTag(0));
            type.add(new BigIntegerTag(1));
            msg2.add(type);
            if (this.nonceA != null) {
                msg2.add(new TlvBytes((this.nonceA)));
            } else {
                msg2.add(new TlvBytes(new byte[16]));
            }
            addStaticPublicKey(msg2);
            msg2.add(new TlvBytes((this.ePublicKey)));
            if (this.otherData != null) {
                msg2.add(new TlvBytes((this.otherData)));
            }
            byte[] macM2 = Hmac.compute(msg2.encode(), this.macKey);
            byte[] sign_macM2 = SignatureVerifier.sign(config.privateKey, macM2);

            JSONObject msg_two = new JSONObject();

            putStaticPublicKey(msg_two);
            msg_two.put("signature", DeviceHelper.encodeBase64(sign_macM2));

            byte[] message = msg_two.toString().getBytes(StandardCharsets.UTF_8);

            byte[] iv = new byte[12];
            this.random.nextBytes(iv);
            byte[] cipherText = aesGcmCrypt(Cipher.ENCRYPT_MODE, this.encryptKey, message, iv);
            JSONObject msg_two_encrypted_message = new JSONObject();
            msg_two_encrypted_message.put("ePublicKey", DeviceHelper.encodeBase64(this.ePublicKey));
            this.nonceB = new byte[16];
            this.random.nextBytes(this.nonceB);
            msg_two_encrypted_message.put("nb", DeviceHelper.encodeBase64(this.nonceB));
            msg_two_encrypted_message.put("cipherText", DeviceHelper.encodeBase64(cipherText));
            msg_two_encrypted_message.put("iv", DeviceHelper.encodeBase64(iv));
            return msg_two_encrypted_message.toString();
        } catch (InvalidAlgorithmParameterException | AttestationParamException | TaggingException | JSONException | NoSuchPaddingException | IllegalBlockSizeException | CertificateEncodingException | NoSuchAlgorithmException | InvalidKeySpecException | BadPaddingException | InvalidKeyException | AttestationWrapException e) {
            AttestationLogger.log("Sigma", "readMsg1AndGetMsg2 error. " + e.toString());
            throw new AttestationWrapException(e);
        }
    }

    /**
     * Reads message 2 and verifies the responder's signature
     * @param msg2 JSON string of message 2
     * @throws AttestationWrapException
     *           if there is any error during message processing, including:
     *           - Invalid JSON format or missing required fields
     *           - Algorithm initialization failures (AES-GCM, EC)
     *           - Key agreement or decryption failures
     *           - TLV encoding errors
     *           - Certificate parsing or key validation errors
     *           - Signature verification failures
     */
    public final void readMsg2(final String msg2) throws AttestationWrapException {
        try {
            JSONObject msgJson = new JSONObject(msg2);

            // Parse and store message 2 fields
            this.peerEPublicKey = DeviceHelper.base64Decode(msgJson.getString("ePublicKey"));
            if (!msgJson.optString("nb").isEmpty()) {
                this.nonceB = DeviceHelper.base64Decode(msgJson.getString("nb"));
            }
            byte[] ciphertext = DeviceHelper.base64Decode(msgJson.getString("cipherText"));
            byte[] iv = DeviceHelper.base64Decode(msgJson.getString("iv"));

            // Compute shared secret and derive keys
            ECPublicKey bPublicKey = EcPublicPoint.decodePoint(this.curveParams, this.peerEPublicKey).toPublicKey();
            this.sharedSecret = SignatureVerifier.computeSharedSecret(this.ephemeralPrivateKey, bPublicKey);
            this.encryptKey = Hkdf.derive(32, this.sharedSecret, EMPTY_SALT, "sigma encrypt key".getBytes(StandardCharsets.UTF_8));
            this.macKey = Hkdf.derive(32, this.sharedSecret, EMPTY_SALT, "sigma mac key".getBytes(StandardCharsets.UTF_8));

            // Decrypt and process message data
            String decryptedText = new String(aesGcmCrypt(Cipher.DECRYPT_MODE, this.encryptKey, ciphertext, iv), StandardCharsets.UTF_8);
            JSONObject msg_two_decrypted_text = new JSONObject(decryptedText);
            if (!msg_two_decrypted_text.optString("otherData").isEmpty()) {
                this.otherData = DeviceHelper.base64Decode(msg_two_decrypted_text.getString("otherData"));
            }
            byte[] signature = DeviceHelper.base64Decode(msg_two_decrypted_text.getString("signature"));
            TlvSequence mac = new TlvSequence();
            TlvSequence type = new TlvSequence(4);
            type.add(new BigIntegerTag(0));
            type.add(new BigIntegerTag(1));
            mac.add(type);

            if (this.nonceA != null) {
                mac.add(new TlvBytes((this.nonceA)));
            } else {
                mac.add(new TlvBytes(new byte[16]));
            }
            PublicKey bStaticPublicKey = parsePeerPublicKey(msg_two_decrypted_text, mac);
            mac.add(new TlvBytes((this.peerEPublicKey)));
            if (this.otherData != null) {
                mac.add(new TlvBytes((this.otherData)));
            }
            byte[] computedMacM2 = Hmac.compute(mac.encode(), this.macKey);
            if (!SignatureVerifier.verify(computedMacM2, signature, bStaticPublicKey, "NONEwithECDSA")) {
                throw new SignatureException("Message two verification failed");
            }
        } catch (InvalidAlgorithmParameterException | TaggingException | JSONException | NoSuchPaddingException | IllegalBlockSizeException | CertificateException | NoSuchAlgorithmException | BadPaddingException | IOException | KeyException | AttestationParamException | InvalidKeySpecException | InvalidParameterSpecException | SignatureException e) {
            AttestationLogger.log("Sigma", "readMsg2 error. " + e.toString());
            throw new AttestationWrapException(e);
        }
    }

    /**
     * Reads message 3 and verifies the initiator's signature
     * @param msg3 JSON string of the received message
     * @throws AttestationWrapException
     *           if there is any error during message processing, including:
     *           - Invalid JSON format or missing required fields
     *           - Algorithm initialization failures (AES-GCM, EC)
     *           - Decryption failures or TLV encoding errors
     *           - Certificate parsing or key validation errors
     *           - Signature verification failures
     */
    public final void readMsg3(final String msg3) throws AttestationWrapException {
        try {
            JSONObject msgJson = new JSONObject(msg3);

            byte[] ciphertext = DeviceHelper.base64Decode(msgJson.getString("cipherText"));
            byte[] iv = DeviceHelper.base64Decode(msgJson.getString("iv"));
            String decryptedText = new String(aesGcmCrypt(Cipher.DECRYPT_MODE, this.encryptKey, ciphertext, iv), StandardCharsets.UTF_8);
            JSONObject msg_three_decrypted_text = new JSONObject(decryptedText);
            byte[] signature = DeviceHelper.base64Decode(msg_three_decrypted_text.getString("signature"));

            TlvSequence mac = new TlvSequence();
            TlvSequence type = new TlvSequence(4);
            type.add(new BigIntegerTag(0));
            type.add(new BigIntegerTag(0));
            mac.add(type);
            if (this.nonceB != null) {
                mac.add(new TlvBytes((this.nonceB)));
            } else {
                mac.add(new TlvBytes(new byte[16]));
            }

            PublicKey aPublicKey = parsePeerPublicKey(msg_three_decrypted_text, mac);
            mac.add(new TlvBytes((this.peerEPublicKey)));
            if (this.otherData != null) {
                mac.add(new TlvBytes((this.otherData)));
            }
            byte[] computedMacM3 = Hmac.compute(mac.encode(), this.macKey);

            if (!SignatureVerifier.verify(computedMacM3, signature, aPublicKey, "NONEwithECDSA")) {
                throw new SignatureException("Message three verification failed");
            }
        } catch (InvalidAlgorithmParameterException | TaggingException | JSONException | NoSuchPaddingException | IllegalBlockSizeException | CertificateException | NoSuchAlgorithmException | BadPaddingException | IOException | KeyException | AttestationWrapException | AttestationParamException | InvalidKeySpecException | InvalidParameterSpecException | SignatureException e) {
            AttestationLogger.log("Sigma", "readMsg3 error. " + e.toString());
            throw new AttestationWrapException(e);
        }
    }

    /**
     * Reads message 4 and verifies its final authentication HMAC
     * @param msg4 Base64 encoded HMAC of the handshake transcript
     * @throws AttestationWrapException
     *           if there is any error during message processing, including:
     *           - TLV encoding errors
     *           - MAC verification failures
     */
    public final void readMsg4(final String msg4) throws AttestationWrapException {
        try {
            TlvSequence mac = new TlvSequence();
            TlvSequence type = new TlvSequence(4);
            ArrayList<TagElement> elements = type.elements;
            elements.add(new BigIntegerTag(0));
            elements.add(new BigIntegerTag(2));
            mac.add(type);
            if (this.nonceA != null) {
                mac.add(new TlvBytes((this.nonceA)));
            } else {
                mac.add(new TlvBytes(new byte[16]));
            }
            if (this.otherData != null) {
                mac.add(new TlvBytes((this.otherData)));
            }
            mac.add(new TlvBytes(("ack".getBytes(StandardCharsets.UTF_8))));
            byte[] computedMacM4 = Hmac.compute(mac.encode(), this.macKey);
            byte[] decodedMessage = Base64.decode(msg4, Base64.NO_WRAP);
            if (!Arrays.equals(computedMacM4, decodedMessage)) {
                throw new SignatureException("Message four verification failed");
            }

        } catch (TaggingException | AttestationWrapException | SignatureException e) {
            AttestationLogger.log("Sigma", "readMsg4 error. " + e.toString());
            throw new AttestationWrapException(e);
        }
    }


    /**
     * Parses the peer's static public key from received JSON data
     * @param jsonObject  JSON containing the peer's public key, certificate or id
     * @param mac TLV sequence to append the peer's certificate or static public key bytes to
     * @return PublicKey   The peer's static public key
     * @throws AttestationParamException   If public key information is missing or invalid
     * @throws CertificateException        If certificate parsing fails
     * @throws IOException                 If input/output errors occur
     * @throws KeyException                If the peer key store fails
     * @throws InvalidKeySpecException     If public key specification is invalid
     * @throws NoSuchAlgorithmException    If the key algorithm is not available
     * @throws InvalidParameterSpecException If key parameters are invalid
     */
    public final PublicKey parsePeerPublicKey(JSONObject jsonObject, TlvSequence mac) throws AttestationParamException, CertificateException, IOException, KeyException, InvalidKeySpecException, NoSuchAlgorithmException, InvalidParameterSpecException {
        PublicKey bPublicKey = null;

        SigmaHandshake.PeerKeyStore peerKeyStore = this.config.peerKeyStore;
        if (!jsonObject.optString("certificate").isEmpty()) {
            byte[] certBytes = Base64.decode(jsonObject.optString("certificate"), Base64.NO_WRAP);
            InputStream in = new ByteArrayInputStream(certBytes);
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate baseCert = (X509Certificate) certFactory.generateCertificate(in);
            in.close();
            if (peerKeyStore != null) {
                // After notifying the key store this path always fails with a NullPointerException
                peerKeyStore.verifyCertificate();
                throw new NullPointerException();
            }
            bPublicKey = baseCert.getPublicKey();
            mac.add(new TlvBytes(((baseCert.getEncoded()))));
        } else if (jsonObject.optString("sPublicKey").isEmpty()) {
            if (jsonObject.optString("id").isEmpty()) {
                throw new AttestationParamException("The transmitted data lacks the static public key information of the peer");
            } else {
                jsonObject.optString("id");
                if (peerKeyStore != null) {
                    // After querying the key store this path always fails with a NullPointerException
                    peerKeyStore.getPeerKeyById();
                    throw new NullPointerException();
                } else {
                    throw new AttestationParamException("Missing method to map to public key based on id");
                }
            }
        } else {
            byte[] peerStaticPublicKey = Base64.decode(jsonObject.optString("sPublicKey"), Base64.NO_WRAP);
            AlgorithmParameters algorithmParameters = AlgorithmParameters.getInstance("EC");
            algorithmParameters.init(new ECGenParameterSpec(this.config.curveName));
            ECParameterSpec curveParams = algorithmParameters.getParameterSpec(ECParameterSpec.class);
            ECPublicKey peerKey = EcPublicPoint.decodePoint(curveParams, peerStaticPublicKey).toPublicKey();
            if (peerKeyStore != null) {
                peerKeyStore.setPeerKey(peerKey);
            } else {
                throw new AttestationParamException("Missing method to check the peer static public key");
            }
            mac.add(new TlvBytes((peerStaticPublicKey)));
            bPublicKey = peerKey;
        }

        if (bPublicKey == null) {
            throw new AttestationParamException("Peer static public key is null after parsing");
        }
        return bPublicKey;
    }



    /**
     * Interface defining callbacks for handling peer public keys in the Sigma protocol
     */
    public interface PeerKeyStore {
        /**
         * Receives the peer's static public key parsed from a message
         * @param pubKey The peer's public key
         * @throws KeyException if the key is rejected
         */
        void setPeerKey(ECPublicKey pubKey) throws KeyException;
        
        /**
         * Called when the peer identifies itself with an X.509 certificate
         * @throws KeyException if certificate validation fails
         */
        void verifyCertificate() throws KeyException;
        
        /**
         * Retrieves the peer's public key when the peer identifies itself by id
         * @return The peer's public key
         * @throws KeyException if key retrieval fails
         */
        PublicKey getPeerKeyById() throws KeyException;
    }

}
