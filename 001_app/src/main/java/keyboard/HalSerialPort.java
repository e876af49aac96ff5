/*
 * Implements the serial port contract on a keyboard HAL service that is found by name through
 * reflective service-manager lookups, trying get and then check. The constructor throws unless it
 * obtains an interface, so a built instance holds a non-null HAL. open obtains a file descriptor
 * once and keeps it in fd. read, write and close act only while fd is positive, and close resets
 * it to -1. read polls the HAL feature report for up to 100 ms, skipping packets that readPacket
 * rejects.
 */
package keyboard;

import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;
import android.vendor.pogo.PogoKeyboardHal;
import android.vendor.pogo.ServiceManagerReflect;

import app.proto.PantaUtils;

public final class HalSerialPort implements SerialPortControl {
    /**
     * Descriptor from the HAL open; -1 marks not open, and every method treats zero or below as
     * closed.
     */
    public int fd = -1;
    public final PogoKeyboardHal pogo;

    public HalSerialPort() {
        PogoKeyboardHal pogoKeyboardHal = null;
        Log.i("tn_kb_app", "HALSerialPortControl init");
        try {
            // getService is invoked statically with the service instance name; a null result falls
            // back to checkService.
            IBinder binder = (IBinder) ServiceManagerReflect.getServiceMethod.invoke((Object) null, new Object[]{"vendor.oplus.hardware.pogo_keyboard.IPogoKeyboard/default"});
            if (binder == null) {
                binder = (IBinder) ServiceManagerReflect.checkServiceMethod.invoke((Object) null, new Object[]{"vendor.oplus.hardware.pogo_keyboard.IPogoKeyboard/default"});
                Log.i("tn_kb_app", "getService get binder fail");
            }
            if (binder == null) {
                Log.i("tn_kb_app", "checkService get binder fail");
            } else {
                Log.i("tn_kb_app", "get binder success");
                // Use the in-process implementation if there is one, otherwise wrap the remote binder
                IInterface localInterface = binder.queryLocalInterface(PogoKeyboardHal.descriptor);
                pogoKeyboardHal = localInterface instanceof PogoKeyboardHal ? (PogoKeyboardHal) localInterface
                        : new PogoKeyboardHal.HalStub.HalProxy(binder);
            }
        } catch (Exception e) {
            // Lookup exceptions are only logged; the HAL then stays null and the check below
            // throws.
            Log.i("tn_kb_app", e.getMessage());
        }
        this.pogo = pogoKeyboardHal;
        if (this.pogo == null) {
            throw new RuntimeException("HALSerialPortControl get manager == null");
        }
    }

    @Override
    public final boolean close() {
        PogoKeyboardHal pogoKeyboardHal = this.pogo;
        // Returns false when the HAL close throws; fd then keeps its old value.
        if (pogoKeyboardHal == null || this.fd <= 0) {
            return false;
        }
        try {
            pogoKeyboardHal.close(this.fd);
            // fd is reset only after a successful close, so a later open asks the HAL for a new
            // descriptor.
            this.fd = -1;
        } catch (Exception e) {
            androidx.constraintlayout.motion.widget.LogHelpers.logFailure(e, new StringBuilder("close fail "), "tn_kb_app");
            return false;
        }
        return true;
    }

    @Override
    public final boolean open() {
        PogoKeyboardHal pogoKeyboardHal = this.pogo;
        boolean opened = false;
        if (pogoKeyboardHal == null) {
            return false;
        }
        try {
            // An open descriptor is reused, so the open that KeyboardService.transfer makes before
            // each transfer does not reopen the device.
            if (this.fd <= 0) {
                this.fd = pogoKeyboardHal.open();
            }
            Log.i("tn_kb_app", "fd = " + this.fd);
            if (this.fd > 0) {
                opened = true;
            }
            return opened;
        } catch (Exception e) {
            androidx.constraintlayout.motion.widget.LogHelpers.logFailure(e, new StringBuilder("open fail "), "tn_kb_app");
            return false;
        }
    }

    public final int readPacket(byte[] buffer) {
        Log.i("tn_kb_app", "read 2");
        byte[] feature;
        try {
            // getFeature gets the buffer and its length and returns an array that is copied over
            // the start of buffer; a returned array longer than buffer makes arraycopy throw,
            // which read catches and turns into false.
            feature = this.pogo.getFeature(this.fd, buffer.length, buffer);
        } catch (Exception e) {
            androidx.constraintlayout.motion.widget.LogHelpers.logFailure(e, new StringBuilder("read fail "), "tn_kb_app");
            return -1;
        }
        System.arraycopy(feature, 0, buffer, 0, feature.length);
        Log.i("tn_kb_app", "read data:" + PantaUtils.bytesToHexString(buffer.length, buffer));
        // Needs at least two bytes, three when byte 0 is 59. Example: a reply starting 59, 5, 14
        // is rejected because byte 2 is 14, while 59, 5, 7 is accepted and returns the buffer
        // length.
        byte first = buffer[0];
        // Packets that are empty or carry one of these report ids are not treated as a reply
        if (first == 0 || buffer[1] == 0) {
            return -1;
        }
        if (first == 1 || first == 2 || first == 3 || first == 47) {
            return -1;
        }
        if (first == 59 && buffer[2] == 14) {
            return -1;
        }
        // Success reports the whole buffer length, not the size of the array the HAL returned.
        return buffer.length;
    }

    @Override
    public final boolean read(byte[] buffer) {
        int length;
        if (this.pogo == null || this.fd <= 0) {
            return false;
        }
        try {
            Log.i("tn_kb_app", "read 1");
            long currentTimeMillis = System.currentTimeMillis();
            int readLength = -1;
            while (true) {
                // Polls readPacket back to back, with no sleep, until a packet is accepted or 100
                // ms have passed; the time check comes before each read, so a slow first call can
                // still return a packet.
                if (System.currentTimeMillis() - currentTimeMillis >= 100) {
                    length = readLength;
                    break;
                }
                readLength = readPacket(buffer);
                if (readLength != -1) {
                    length = readLength;
                    break;
                }
            }
            // On timeout, buffer still holds the bytes of the last rejected packet.
            if (length != -1) {
                Log.i("tn_kb_app", "read ok!len=" + length);
                return true;
            }
            Log.i("tn_kb_app", "read timeout read len:" + length + " timeout:100");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("tn_kb_app", "read data Exception:" + e.toString());
            return false;
        }
    }

    @Override
    public final boolean write(byte[] data) {
        PogoKeyboardHal pogoKeyboardHal = this.pogo;
        if (pogoKeyboardHal == null || this.fd <= 0) {
            return false;
        }
        try {
            Log.i("tn_kb_app", "write:" + PantaUtils.bytesToHexString(data.length, data));
            // Any non-negative HAL result counts as written; negative values and exceptions return
            // false.
            int result = pogoKeyboardHal.setFeature(this.fd, data.length, data);
            Log.i("tn_kb_app", "write ret\uff1a" + result);
            if (result >= 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            androidx.constraintlayout.motion.widget.LogHelpers.logFailure(e, new StringBuilder("write fail "), "tn_kb_app");
            return false;
        }
    }
}
