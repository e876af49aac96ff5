// Stand-in for the channel client library's ClientProxy (a client's end of the service channel,
// which talks to the serving app over a content provider; the library is not rebuilt). Its static
// a, b, e and f are steps the library posts to its own worker thread; the work they do lies inside
// the library, which is not here, so the stand-in does nothing.
package com.oplus.channel.client;

import com.oplus.channel.client.data.CommandClient;

public class ClientProxy {
    public static void a(ClientProxy proxy, String callbackId, byte[] data) {
    }

    public static void b(ClientProxy proxy, CommandClient command, byte[] data) {
    }

    public static void e(ClientProxy proxy, CommandClient command, byte[] data) {
    }

    public static void f(ClientProxy proxy, String callbackId, byte[] data) {
    }
}
