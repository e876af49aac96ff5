/*
 * Completion callback for an asynchronous key load during the auth handshake. With a key, it
 * stores the key in the handshake's key info and encrypts the auth body with that key, the nonce
 * and the counter. It then serializes the auth pack into a frame and sends that frame as message
 * type 10. A missing key, or any encryption or serialization error, calls handshake.fail(), and
 * nothing is sent.
 */
package galnorix;

import java.util.function.BiConsumer;

import javax.crypto.SecretKey;

import app.remote.error.AgentException;
import authparams.AuthPack;
import crypto2.AuthKeyInfo;
import crypto2.CryptoException2;
import datatrans.logging.DatatransLog;
import protocol.message.Frame;
import protocol.message.MessageParseException;
import protocol.message.PacketWriter;

public final class KscLoadCallback implements BiConsumer<SecretKey, Throwable> {
    public final AuthHandshake handshake;
    public final AuthPack.CipherBody cipherBody;
    public final AuthPack authPack;

    public KscLoadCallback(AuthHandshake handshake, AuthPack.CipherBody cipherBody, AuthPack authPack) {
        this.handshake = handshake;
        this.cipherBody = cipherBody;
        this.authPack = authPack;
    }

    @Override
    public void accept(SecretKey ksc, Throwable throwable) {
        AuthPack.CipherBody cipherBody = this.cipherBody;
        AuthHandshake handshake = this.handshake;
        // A throwable is only logged. The outcome depends on whether ksc is null, so a non-null
        // key arriving with an error still proceeds.
        if (throwable != null)
            DatatransLog.errorWithThrowable(
                    "InsecureRfcommAuth-insecuretrack", "loadKscCompletable, exception!", throwable);

        if (ksc == null) {
            DatatransLog.errorWithTag("InsecureRfcommAuth-insecuretrack", "Client auth pack, Ksc not found!");
            handshake.fail();
        } else {
            AuthKeyInfo keyInfo = handshake.keyInfo;
            // keyInfo.key is set even if the encryption below then fails.
            keyInfo.key = ksc;
            try {
                cipherBody.encrypted = AuthHandshake.encryptAuthBody(
                        ksc,
                        keyInfo.nonce,
                        keyInfo.counter);
            } catch (AgentException | CryptoException2 e) {
                DatatransLog.warnWithThrowable("InsecureRfcommAuth-insecuretrack", "", e);
                handshake.fail();
                return;
            }
            authPack.cipher = cipherBody;
            DatatransLog.debugWithTag("GalnoRixFrameUtils-kscTrack-insecuretrack", "composeAccessoryAuthReq: " + authPack);
            // Serialized layout: version byte, prefix bytes, cipher.value as an 8-byte integer,
            // then the encrypted bytes.
            PacketWriter writer = PacketWriter.ofBoolean(25, false);
            Frame frame;
            try {
                writer.writeByte(authPack.version);
                byte[] prefix = authPack.cipher.prefix;
                writer.writeBytes(prefix, prefix.length);
                writer.writeInt(authPack.cipher.value, 8);
                byte[] encrypted = authPack.cipher.encrypted;
                writer.writeBytes(encrypted, encrypted.length);
                frame = writer.buffer;
            } catch (MessageParseException e) {
                DatatransLog.warnWithThrowable("GalnoRixFrameUtils-kscTrack-insecuretrack", "", e);
                // A null frame sends compose errors into the single failure branch below.
                frame = null;
            }
            if (frame == null) {
                DatatransLog.errorWithTag("InsecureRfcommAuth-insecuretrack", "insecure auth failed, compose error");
                handshake.fail();
            } else {
                // Sends the frame's payload under message type 10, rather than the Frame object.
                handshake.sendFrame(10, frame.getPayload());
            }
        }
    }
}
