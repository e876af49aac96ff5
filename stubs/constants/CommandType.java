// Stand-in for the crypto engine SDK's command codes (the device's crypto engine is not here): the
// commands the program sends, each with the code the engine answers a handled command with.
package constants;

public enum CommandType {
    CE_CMD_RUN_PKI_BASIC_ATTESTATION(10008),
    CE_CMD_RUN_PKI_CERT_VERIFY(10009);

    public final int code;

    CommandType(int code) {
        this.code = code;
    }

    /** The command answering with code, or null for a code no command has. */
    public static CommandType fromCode(int code) {
        for (CommandType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
