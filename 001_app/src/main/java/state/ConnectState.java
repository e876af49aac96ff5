package state;

/**
 * The four pages of the device connect dialog. The code is the "base_view_data_state" value that
 * the dialog client puts in the start intent (0 asks for the allow page, 1 for connecting).
 */
public enum ConnectState {
    ALLOW_CONNECT(0),
    CONNECTING(1),
    CONNECT_FAILED(2),
    CONNECT_SUCCESS(3);

    public final int code;

    ConnectState(int code) {
        this.code = code;
    }
}
