/*
 * Holds two values whose types depend on the call used: onDataReceived stores a formatted MAC
 * address in a one-element array, sets a completion flag and wakes a thread waiting on
 * P2pAddressHelper.LOCK, while get passes the two values to ContentProviderRecorder.c.
 */
package app.net;

import com.oplus.statistics.record.ContentProviderRecorder;
import com.oplus.statistics.util.Supplier;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

import app.hex.ByteArrayExtKt;

/**
 * 两个字段的实际类型取决于所使用的方法：
 * onDataReceived 中为 String[] 与 AtomicBoolean，get 中为 String 与 Exception。
 */
public final class AddressCallback implements P2pAddressHelper.Listener, Supplier {

    public final Serializable resultHolder;
    public final Serializable doneFlag;

    public AddressCallback(Serializable resultHolder, Serializable doneFlag) {
        this.resultHolder = resultHolder;
        this.doneFlag = doneFlag;
    }


    /**
     * The casts throw ClassCastException unless this object was built with a String[] and an
     * AtomicBoolean; the flag is set before notify, so a woken waiter can see it.
     */
    public final void onDataReceived(byte[] macAddress) {
        String[] holder = (String[]) resultHolder;
        AtomicBoolean flag = (AtomicBoolean) doneFlag;
        String address = ByteArrayExtKt.macToString(macAddress);
        holder[0] = address;

        flag.set(true);

        // 唤醒等待结果的线程
        synchronized (P2pAddressHelper.LOCK) {
            P2pAddressHelper.LOCK.notify();
        }
    }

    @Override
    public final Object get() {
        String holder = (String) resultHolder;

        return ContentProviderRecorder.c(holder, (Exception) doneFlag);
    }

}
