/*
 * Keeps one process-wide UDP socket that sends discovery datagrams to mHost on port 5683 and reads
 * the replies. init creates the socket lazily and cancels any pending close. release sets the
 * terminate flag and schedules close on the main looper one minute later, so a scan started within
 * that minute reuses the open socket. close checks the flag again, so an init that runs after
 * release keeps the socket alive even if the delayed runnable still fires.
 */
package com.heytap.smarthome.api.autoscan.heythings.udp;

import android.os.Handler;
import android.os.Looper;

import com.heytap.smarthome.api.autoscan.thread.SchedulerUtil;
import com.heytap.smarthome.api.autoscan.util.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;

public class UdpSocket {

    public static final String TAG = SchedulerUtil.TAG + UdpSocket.class.getSimpleName();

    /**
     * Grace period between release and the actual close, 60 * 1000 = 60000 ms.
     */
    private static final int DELAY_CLOSE_MILLIS = 60 * 1000;

    private DatagramSocket mDatagramSocket; //DatagramSocket 是通信的基础类,定义用来发送和接收数据报的一些功能函数
    private InetAddress inetAddress;
    // The scan broadcasts to every device on the LAN; the "heythings.udp.host" setting points it elsewhere.
    private String mHost = System.getProperty("heythings.udp.host", "255.255.255.255");
    private int mPort = 5683;
    /**
     * Set by release and cleared by init; close does nothing while it is false.
     */
    private AtomicBoolean mTerminate = new AtomicBoolean(false);

    private Runnable mDelayedCloseRunnable = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    /**
     * Bound to the main looper, so the delayed close runs on the main thread whichever thread
     * called release.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private UdpSocket() {
    }

    public static UdpSocket getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the single instance is built when getInstance first touches this class, and
     * the JVM's class initialization makes that thread-safe.
     */
    private static final class InstanceHolder {
        private static final UdpSocket instance = new UdpSocket();
    }

    /**
     * scanInterval becomes the receive timeout in ms, but only when a new socket is created; a
     * socket kept from an earlier scan keeps its old timeout. Any failure is printed and leaves
     * the fields as they were.
     */
    public synchronized void init(int scanInterval) {
        try {
            mTerminate.set(false);
            // Cancels a close that an earlier release scheduled, so the socket about to be used is
            // not closed in the middle of a scan.
            mHandler.removeCallbacks(mDelayedCloseRunnable);
            if (mDatagramSocket == null) {
                mDatagramSocket = new DatagramSocket();
                mDatagramSocket.setSoTimeout(scanInterval);
                inetAddress = InetAddress.getByName(mHost);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void send(byte[] bytes) {
        try {
            DatagramPacket sendMsg = new DatagramPacket(bytes, bytes.length, inetAddress, mPort);
            mDatagramSocket.send(sendMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DatagramPacket receive() throws IOException {
        // A reply longer than 1024 bytes is cut to the buffer size, and getLength on the packet
        // gives how many bytes were filled. The call blocks until a datagram arrives or the socket
        // timeout passes, which throws.
        byte[] buf = new byte[1024];
        DatagramPacket receiveMsg = new DatagramPacket(buf, buf.length);
        mDatagramSocket.receive(receiveMsg);
        return receiveMsg;
    }

    public void release() {
        mTerminate.set(true);
        mHandler.postDelayed(mDelayedCloseRunnable, DELAY_CLOSE_MILLIS);
    }

    private synchronized void close(){
        // Re-checked here because init may have cleared the flag after the close was posted.
        if (mTerminate.get()) {
            LogUtil.d(TAG, "close");
            if (mDatagramSocket != null) {
                mDatagramSocket.close();
                mDatagramSocket = null;
            }
            inetAddress = null;
        }
    }

}
