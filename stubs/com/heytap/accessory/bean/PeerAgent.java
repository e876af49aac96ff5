// Stand-in for the accessory SDK's PeerAgent (the remote end of an accessory service connection;
// the SDK is not rebuilt). The program only passes it through.
package com.heytap.accessory.bean;

public class PeerAgent {
}
