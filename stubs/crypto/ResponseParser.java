// Stand-in for the crypto engine SDK's answer reader (the device's crypto engine is not here): an
// answer is the code of the command handled (4 bytes) followed by its data.
package crypto;

import constants.CommandType;

import java.util.Arrays;

public final class ResponseParser {
    private ResponseParser() {
    }

    public static final class Response {
        public final CommandType methodType;
        public final byte[] data;

        public Response(CommandType methodType, byte[] data) {
            this.methodType = methodType;
            this.data = data;
        }
    }

    /** The answer read from output, or null when there is none or it is too short for a code. */
    public static Response parse(byte[] output) {
        if (output == null || output.length < 4) {
            return null;
        }
        return new Response(CommandType.fromCode(ByteUtil.toInt(output, 0)),
                Arrays.copyOfRange(output, 4, output.length));
    }
}
