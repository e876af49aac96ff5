package authparams;

import java.util.Arrays;

/**
 * One message of the insecure Bluetooth authentication: its version byte and the body of its
 * step. The sigma exchange carries the request (message 1 with the seeker's device id) and
 * messages 2 to 4; the KSC authentication carries the encrypted body.
 */
public final class AuthPack {
    public byte version;
    public AuthPackBody body;
    public Msg2Body msg2;
    public Msg3Body msg3;
    public Msg4Body msg4;
    public CipherBody cipher;

    /** Message 1 of the sigma exchange and the seeker's 6-byte device id. */
    public static final class AuthPackBody {
        public String msg;
        public long deviceId;

        @Override
        public String toString() {
            return "AuthPackBody{msgLength=" + (msg == null ? 0 : msg.length()) + ", deviceId=" + deviceId + '}';
        }
    }

    public static final class Msg2Body {
        public String msg;

        @Override
        public String toString() {
            return "Msg2Body{msgLength=" + (msg == null ? 0 : msg.length()) + '}';
        }
    }

    public static final class Msg3Body {
        public String msg;

        @Override
        public String toString() {
            return "Msg3Body{msgLength=" + (msg == null ? 0 : msg.length()) + '}';
        }
    }

    public static final class Msg4Body {
        public String msg;

        @Override
        public String toString() {
            return "Msg4Body{msgLength=" + (msg == null ? 0 : msg.length()) + '}';
        }
    }

    /** The KSC-encrypted body: its prefix, the 8-byte value that follows it, and the ciphertext. */
    public static final class CipherBody {
        public byte[] prefix;
        public long value;
        public byte[] encrypted;

        @Override
        public String toString() {
            return "CipherBody{prefix=" + Arrays.toString(prefix) + ", value=" + value
                    + ", encryptedLength=" + (encrypted == null ? 0 : encrypted.length) + '}';
        }
    }

    @Override
    public String toString() {
        return "AuthPack{version=" + version + ", body=" + body + ", msg2=" + msg2 + ", msg3=" + msg3
                + ", msg4=" + msg4 + ", cipher=" + cipher + '}';
    }
}
