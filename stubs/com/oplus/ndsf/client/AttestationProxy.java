// Stand-in for the NDSF SDK's attestation client (no registry serves the SDK): the system service
// that proves a device to its peer runs in the maker's ROM and is not on this host, so every call
// answers with error number 0 (not 255, the SDK's success) and no data.
package com.oplus.ndsf.client;

import com.oplus.ndsf.common.AttestationResult;
import com.oplus.ndsf.common.Result;

public class AttestationProxy {
    /** Starts a session for the nonce and returns its first message. */
    public Result build(String nonce, byte[] data) {
        return new Result(0, new byte[0]);
    }

    /** Feeds the peer's message into the session and returns the next one. */
    public Result d(String nonce, byte[] message, byte[] data) {
        return new Result(0, new byte[0]);
    }

    /** The session's outcome: result code, key and app data. */
    public AttestationResult c(String nonce) {
        AttestationResult result = new AttestationResult();
        result.resultCode = 0;
        return result;
    }
}
