/*
 * Implements SerialPortControl over a bound system service. The constructor binds the service and
 * starts a DeferredAction on its own thread. open() polls until the connection callback clears the
 * connecting flag, then gets an fd from the service. write() sends bytes through setFeature, and
 * read() keeps calling getFeature for up to 100 ms until a reply passes readOnce's check. close()
 * releases the fd and unbinds. The service reference, the fd and the connecting flag are shared
 * between the connection callback and the callers.
 */
package android.vendor.pogo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import keyboard.DeferredAction;
import keyboard.SerialPortControl;
import app.proto.PantaUtils;

public final class PogoKeyboardControl implements SerialPortControl {
    public PogoKeyboardService service = null;
    /**
     * Starts true so open() waits for either connection callback to run; volatile so the polling
     * thread sees the change made on the callback thread.
     */
    public volatile Boolean connecting = true;
    public final Context context;

    /**
     * -1 means no fd is held; every method treats any value of 0 or less as not open.
     */
    public int fd = -1;

    public final ServiceConnection connection = new PogoServiceConnection();

    public PogoKeyboardControl(Context context) {
        Log.i("tn_kb_app", "AIDLSerialPortControl init");
        this.context = context;

        Intent intent = new Intent();
        intent.setAction("com.oplus.exsystemservice.PogoKeyboard");
        intent.setPackage("com.oplus.exsystemservice");
        // BIND_AUTO_CREATE starts the service if it is not running; the result arrives later in
        // PogoServiceConnection, not here.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

        // Runs on a separate thread, so the constructor returns without waiting for the binding.
        new Thread(new DeferredAction(this, 0)).start();
    }

    @Override
    public boolean open() {
        // Wait until the service connection callback has run
        while (connecting) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an unchecked exception, so open() does not
                // return false in that case.
                throw new RuntimeException(e);
            }
        }
        if (service == null) {
            return false;
        }
        try {
            // An fd that is already held is reused, so calling open() again does not request a
            // second one.
            if (this.fd <= 0) {
                this.fd = service.open();
            }

            Log.i("tn_kb_app", "fd = " + this.fd);

            // Only a positive fd counts as success. A result of 0 or less is still stored, and
            // because it is not positive the next open() asks the service again.
            return this.fd > 0;
        } catch (Exception e) {
            Log.e("tn_kb_app", "open fail " + e);
        }

        return false;
    }

    /**
     * Makes one getFeature call and copies the reply over the start of data. Returns data.length
     * if the reply is accepted and -1 if it is rejected or the call fails. read() calls this in a
     * loop.
     */
    public int readOnce(byte[] data) {
        Log.i("tn_kb_app", "read 2");
        byte[] result;
        try {
            result = service.getFeature(this.fd, data.length, data);
        } catch (Exception e) {
            Log.e("tn_kb_app", "read fail " + e);
            return -1;
        }
        // Bytes past result.length keep their old contents. A reply longer than data throws here,
        // and read() catches it and returns false.
        System.arraycopy(result, 0, data, 0, result.length);
        Log.i("tn_kb_app", "read data:" + PantaUtils.bytesToHexString(data.length, data));

        // Rejects the reply if byte 0 is zero, byte 1 is zero, or byte 0 is 0x2f. For example,
        // {0x2f, 0x01, ...} gives -1 and read() tries again. An array shorter than two bytes
        // throws here.
        if (data[0] == 0 || data[1] == 0 || data[0] == 0x2f)
            return -1;

        return data.length;
    }

    @Override
    public boolean close() {
        // Unbinding happens only after service.close returns. If it throws, fd and the binding
        // stay as they were, and false is returned.
        if (service == null || this.fd <= 0) {
            return false;
        }

        try {
            service.close(this.fd);
            // Cleared as soon as the service has closed the fd, so write() and read() return false
            // from then on.
            this.fd = -1;

            context.unbindService(connection);
        } catch (Exception e) {
            Log.e("tn_kb_app", "close fail " + e);
            return false;
        }

        return true;
    }

    @Override
    public boolean write(byte[] data) {
        if (service == null || this.fd <= 0) {
            return false;
        }
        try {
            Log.i("tn_kb_app", "write:" + PantaUtils.bytesToHexString(data.length, data));
            // The full data.length is sent. Any return value of 0 or more counts as success.
            int ret = service.setFeature(this.fd, data.length, data);
            Log.i("tn_kb_app", "write ret：" + ret);
            return ret >= 0;
        } catch (Exception e) {
            Log.e("tn_kb_app", "write fail " + e);
        }

        return false;
    }

    @Override
    public boolean read(byte[] data) {
        if (service == null || this.fd <= 0) {
            return false;
        }

        try {
            Log.i("tn_kb_app", "read 1");

            // Timeout in milliseconds. readOnce is called back to back, with no sleep, until it
            // accepts a reply or 100 ms have passed.
            final int timeout = 100;
            int read = -1;

            long startTime = System.currentTimeMillis();
            while (System.currentTimeMillis() - startTime < timeout) {
                read = readOnce(data);
                if (read != -1) {
                    Log.i("tn_kb_app", "read ok!len=" + read);
                    return true;
                }
            }

            Log.i("tn_kb_app", "read timeout read len:" + read + " timeout:" + timeout);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("tn_kb_app", "read data Exception:" + e.toString());
        }
        return false;
    }

    /**
     * Both callbacks clear connecting. A lost connection therefore also releases a waiting open(),
     * which then finds service null and returns false.
     */
    private final class PogoServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i("tn_kb_app", "onServiceConnected");
            if (iBinder != null) {
                // A binder in the same process returns its own object here. Otherwise the binder
                // is wrapped in a ServiceProxy that marshals each call.
                IInterface localInterface = iBinder.queryLocalInterface("android.pogokeyboard.IPogoKeyboardService");
                service = localInterface instanceof PogoKeyboardService
                        ? (PogoKeyboardService) localInterface
                        : new PogoKeyboardService.ServiceStub.ServiceProxy(iBinder);
                if (service == null) {
                    Log.e("tn_kb_app", "onServiceConnected mManager = null");
                }
            } else {
                Log.e("tn_kb_app", "onServiceConnected IBinder = null");
            }
            connecting = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i("tn_kb_app", "onServiceDisconnected");
            // With service cleared, open(), read(), write() and close() all return false until it
            // is set again.
            service = null;
            connecting = false;
        }
    }
}
