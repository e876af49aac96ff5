package mv;

/** The outcome a file transfer control response reports to the peer. */
public enum TransferResult {
    RESULT_SUCCESS,
    RESULT_FAILURE
}
