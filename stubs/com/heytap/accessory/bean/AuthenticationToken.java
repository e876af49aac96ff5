// Stand-in for the accessory SDK's AuthenticationToken (what a peer agent's authentication
// yields; the SDK is not rebuilt). The program only passes it through.
package com.heytap.accessory.bean;

public class AuthenticationToken {
}
