package status;

/** The outcome that a stream transfer control response reports. */
public enum ResultCode {
    RESULT_SUCCESS,
    RESULT_FAILURE
}
