/*
 * Process-wide singleton that opens a keyboard serial channel and exchanges request and reply
 * buffers over it. init must run first: it tries PogoKeyboardControl, falls back to HalSerialPort
 * if that does not open, and records the outcome in ready. transfer and sendAndReceive then use
 * whichever control was stored, retrying each step.
 */
package keyboard;

import android.content.Context;
import android.util.Log;
import android.vendor.pogo.PogoKeyboardControl;

public final class KeyboardService {
    public static final KeyboardService instance;
    public Context context;
    public SerialPortControl control;
    public boolean ready;

    static {
        KeyboardService keyboardService = new KeyboardService();
        keyboardService.ready = false;
        instance = keyboardService;
    }

    public final boolean init(Context context) {
        boolean success;
        Log.i("tn_kb_app", "---KeyboardService init---");
        Log.i("tn_kb_app", "sdk version = 0.10.0");
        // A repeat call returns true only after an init that left ready true; otherwise the ports
        // are tried again.
        if (this.context != null && this.ready) {
            Log.i("tn_kb_app", "---KeyboardService reinit success ---");
            return true;
        }
        this.context = context;
        Log.i("tn_kb_app", "KeyboardService init send data mode");
        try {
            PogoKeyboardControl pogoKeyboardControl = new PogoKeyboardControl(this.context);
            this.control = pogoKeyboardControl;
            success = pogoKeyboardControl.open();
            // The failed control is closed before the fallback replaces it.
            if (!success) {
                this.control.close();
            }
        } catch (Exception e) {
            androidx.constraintlayout.motion.widget.LogHelpers.logFailure(e, new StringBuilder("AIDLSerialPortControl init fail: "), "tn_kb_app");
            success = false;
        }
        // Fall back to the HAL service when the AIDL port cannot be opened
        if (!success) {
            try {
                HalSerialPort halSerialPort = new HalSerialPort();
                this.control = halSerialPort;
                success = halSerialPort.open();
            } catch (Exception e) {
                // If the HalSerialPort constructor throws, control keeps the earlier
                // PogoKeyboardControl and success stays false.
                Log.e("tn_kb_app", "HALSerialPortControl init fail");
            }
        }
        this.ready = success;
        Log.i("tn_kb_app", "KeyboardService init initResult:" + this.ready);
        return this.ready;
    }

    public final boolean transfer(byte[] data, boolean isWrite) {
        // control must have been set by init, or this throws NullPointerException; open runs
        // before every transfer.
        boolean open = this.control.open();
        boolean done = false;
        if (!open) {
            Log.i("tn_kb_app", "open tty fail");
            return false;
        }
        // Retries the same read or write up to three times; false means all three failed.
        for (int attempt = 0; attempt < 3; attempt++) {
            if (isWrite) {
                done = this.control.write(data);
            } else {
                done = this.control.read(data);
            }
            if (done) {
                break;
            }
        }
        return done;
    }

    public final byte[] sendAndReceive(byte[] request) {
        // Each of up to three rounds writes the request with up to three tries, then reads into a
        // fresh 64-byte buffer with up to three tries. A request may therefore be written up to
        // nine times, and null means every round failed.
        for (int attempt = 0; attempt < 3; attempt++) {
            if (transfer(request, true)) {
                byte[] response = new byte[64];
                if (transfer(response, false)) {
                    return response;
                }
            }
        }
        return null;
    }
}
