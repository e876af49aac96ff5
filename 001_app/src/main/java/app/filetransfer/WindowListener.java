package app.filetransfer;

/** Takes the window messages that a receiver's reports give, to send them to the sender. */
public interface WindowListener {
    void onMessage(WindowMessage message);
}
