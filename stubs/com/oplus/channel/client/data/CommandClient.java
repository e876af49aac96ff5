// Stand-in for the channel client library's CommandClient (one command a client sends over the
// service channel; the library is not rebuilt). The program only passes it through.
package com.oplus.channel.client.data;

public class CommandClient {
}
