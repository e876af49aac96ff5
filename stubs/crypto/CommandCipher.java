// Stand-in for the crypto engine SDK's command client (the device's crypto engine, a system
// provider, is not here): commands go to the engine through CryptoEngineClient, and a system
// without the engine answers every command with an AttestationException.
package crypto;

import com.oplus.os.OplusBuild;

import constants.CommandType;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class CommandCipher {
    private CommandCipher() {
    }

    /** Throws when the system has no crypto engine. */
    public static void check() throws AttestationException {
        if (OplusBuild.getOplusOSVERSION() < 22) {
            throw new AttestationException("Cryptoeng is not supported on this system.");
        }
    }

    /** The engine's answer to a command buffer, or null when it gave none. */
    public static byte[] execute(byte[] command) throws CryptoException {
        return CryptoEngineClient.processCommand(command);
    }

    /**
     * Runs type on the engine with json as its input, laid out as CertVerifyTask lays out its
     * command, and returns the data of the engine's answer.
     */
    public static byte[] encrypt(String json, CommandType type) throws AttestationException {
        byte[] input = json.getBytes(StandardCharsets.UTF_8);
        byte[] command = BufferUtil.append(BufferUtil.append(BufferUtil.append(ByteUtil.toBytes(type.code),
                ByteUtil.toBytes(10000)), ByteUtil.toBytes(ByteUtil.isEmpty(input) ? 0 : 1)), input);
        byte[] output;
        try {
            output = execute(command);
        } catch (CryptoException e) {
            throw new AttestationException(errorMessage(e.getMessage(), type));
        }
        if (output != null && Arrays.equals(command, output)) {
            throw new AttestationException("Cryptoeng does not support function.");
        }
        ResponseParser.Response response = ResponseParser.parse(output);
        if (response == null || response.methodType != type) {
            throw new AttestationException(errorMessage(null, type));
        }
        return (byte[]) response.data;
    }

    /** The message for a failed command, with the detail when there is one. */
    public static String errorMessage(String detail, CommandType type) {
        String message = "Cryptoeng failed to execute " + type;
        return detail == null ? message : message + ": " + detail;
    }
}
