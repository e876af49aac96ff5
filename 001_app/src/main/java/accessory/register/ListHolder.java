/*
 * Mutable pair of an untyped linked-list queue and a SessionChannel.
 */
package accessory.register;

import app.devicename.SessionChannel;

import java.util.LinkedList;

public final class ListHolder {

    public LinkedList queue;

    public SessionChannel listener;
}
