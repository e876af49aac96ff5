package lv;

/** Watches one running file transfer; stopped when the transfer is torn down. */
public class TransferMonitor {
    private volatile boolean running = true;

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
