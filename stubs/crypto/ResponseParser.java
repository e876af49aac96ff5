// Stand-in for the crypto engine SDK's answer reader (the device's crypto engine is not here): an
// answer is the code of the command handled (4 bytes) followed by its data; a certificate verify's
// data is its verdict (AttestationVerifier reads it as a Boolean): true when its first byte is 1.
package crypto;

import constants.CommandType;

import java.util.Arrays;

public final class ResponseParser {
    private ResponseParser() {
    }

    public static final class Response {
        public final CommandType methodType;
        public final Object data;

        public Response(CommandType methodType, Object data) {
            this.methodType = methodType;
            this.data = data;
        }
    }

    /** The answer read from output, or null when there is none or it is too short for a code. */
    public static Response parse(byte[] output) {
        if (output == null || output.length < 4) {
            return null;
        }
        CommandType type = CommandType.fromCode(ByteUtil.toInt(output, 0));
        byte[] data = Arrays.copyOfRange(output, 4, output.length);
        return new Response(type, type == CommandType.CE_CMD_RUN_PKI_CERT_VERIFY ? (Object) (data.length > 0 && data[0] == 1) : data);
    }
}
