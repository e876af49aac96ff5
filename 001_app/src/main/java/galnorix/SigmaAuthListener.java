/*
 * Drives a four-message handshake as the insecure connection's listener and checks the owning
 * session's state before handling each message type. Types 43 (msg1) and 45 (msg3) are answered on
 * the responding side, and types 44 (msg2) and 46 (msg4) on the initiating side. The handlers for
 * 43, 44 and 45 parse the message, advance the session state, feed the text to the SigmaHandshake
 * and send the next type. The 46 handler finishes the session. The handshake object is created
 * while handling 43 and read again by later handlers. Completion calls finishSession with the
 * handshake's session key; failures call fail(3001), usually after resetSession for the session's
 * tag.
 */
package galnorix;

import app.accessory.AccessoryInfo;
import accountevent.AccountEventProcessor;
import accountevent.GetSigmaLambda;
import app.hex.ByteArrayExtKt;
import app.keystore.AesCipher;
import error.AttestationWrapException;
import authparams.AuthPack;
import coroutines.CoroutineBuilders;
import datatrans.logging.DatatransLog;
import error.CardPayload;
import util.AddressFormatter;
import galnorix.SigmaAuthSession.SigmaAuthEvent;
import protocol.message.Frame;
import protocol.message.FrameReader;
import protocol.message.MessageParseException;
import protocol.message.PacketWriter;
import sigma.SigmaHandshake;

public final class SigmaAuthListener implements InsecureBtConnection.InsecureConnectionListener {
    private static final String TAG = "SigmaAuth-sigmatrack";

    public final SigmaAuthSession owner;

    public SigmaAuthListener(SigmaAuthSession owner) {
        this.owner = owner;
    }

    @Override
    public void onError() {
        // Any read or write failure on the connection ends the session with 3001. resetSession is
        // not called on this path.
        owner.fail(3001);
    }

    @Override
    public void onRead(int msgType, CardPayload payload) {
        SigmaAuthSession self = owner;
        DatatransLog.debugWithTag(TAG, "onRead, msgType: " + msgType + ", data: " + AddressFormatter.format(payload.array()));
        String sessionTag = self.keyInfo.tag;
        AccessoryInfo accessory = self.accessory;
        // Type 43 is accepted only while the session is IDLE; any other state resets and fails the
        // session.
        if (msgType == 43) {
            if (self.state != SigmaAuthEvent.IDLE) {
                DatatransLog.errorWithTag(TAG, "fsm unexpected. expect:" + SigmaAuthEvent.IDLE + ", now is " + self.state);
                SigmaAuthSession.resetSession(sessionTag);
                self.fail(3001);
                return;
            }
            AuthPack requestParams = SigmaAuthFrames.parseMsg1(payload);
            DatatransLog.debugWithTag(TAG, "server parse requestParams = " + requestParams);
            if (requestParams != null) {
                // The peer's version and device id are recorded on the accessory before the server
                // key pair is checked.
                accessory.insecureBtAuthVersion = requestParams.version;
                AuthPack.AuthPackBody body = requestParams.body;
                accessory.seekerDeviceId = body.deviceId;
                String msg = body.msg;
                // The state moves to SERVER_SEND_RESPONSE before the reply is built. That is the
                // state the type 45 handler requires.
                SigmaAuthEvent.SERVER_SEND_RESPONSE.apply(self);
                DatatransLog.debugWithTag(TAG, "accessory is: " + ByteArrayExtKt.bytesToHex(accessory.getProtocolDeviceId()));
                // Without a server key pair, the session fails before any handshake is created.
                if (AesCipher.getServerKeyPair() == null) {
                    DatatransLog.errorWithTag(TAG, "insecure auth error. Server keyPairInfo not found!");
                    self.fail(3001);
                } else {
                    DatatransLog.debugWithTag(TAG, "insecure auth, Server get sigma");
                    AccountEventProcessor processor = new AccountEventProcessor();
                    String accountId;
                    // The account id is the hex form of the accessory's protocol device id.
                    accountId = ByteArrayExtKt.bytesToHex(accessory.getProtocolDeviceId());
                    GetSigmaLambda lambda = new GetSigmaLambda(processor, accountId);
                    CoroutineBuilders.launch(lambda);
                    // The handshake is taken from the processor right after the coroutine is
                    // launched. It is stored on the session for the 45 handler.
                    SigmaHandshake handshake = processor.getCallback();
                    self.handshake = handshake;
                    AuthPack params = new AuthPack();
                    // Replies always carry version 3, whatever version the peer sent.
                    params.version = 3;
                    AuthPack.Msg2Body param2 = new AuthPack.Msg2Body();
                    String response;
                    try {
                        // msg1 text goes in and msg2 text comes out; an AttestationWrapException
                        // fails the session without resetSession.
                        response = handshake.readMsg1AndGetMsg2(msg);
                    } catch (AttestationWrapException e) {
                        DatatransLog.warnWithThrowable(TAG, "Sigma Response Exception：", e);
                        self.fail(3001);
                        return;
                    }
                    param2.msg = response;
                    params.msg2 = param2;
                    Frame response2 = SigmaAuthFrames.composeResponse(params);
                    if (response2 == null) {
                        DatatransLog.errorWithTag(TAG, "insecure auth error compose msg failed. quit.");
                        self.fail(3001);
                    } else {
                        self.sendFrame(44, response2.getPayload());
                    }
                }
            } else {
                DatatransLog.errorWithTag(TAG, "auth, authParams is null, quit");
                SigmaAuthSession.resetSession(sessionTag);
                self.fail(3001);
            }
        } else if (msgType == 44) {
            // Type 44 is accepted only in CLIENT_SEND_REQUEST, and it uses self.handshake as
            // already set on the session.
            if (self.state != SigmaAuthEvent.CLIENT_SEND_REQUEST) {
                DatatransLog.errorWithTag(TAG, "fsm unexpected. expect:" + SigmaAuthEvent.CLIENT_SEND_REQUEST + ", now is " + self.state);
                SigmaAuthSession.resetSession(sessionTag);
                self.fail(3001);
                return;
            }
            // Parsed inline, with the same layout as SigmaAuthFrames.parseMsg3, into msg2.
            FrameReader reader = FrameReader.create(0, -1L, payload);
            AuthPack responseParams = new AuthPack();
            responseParams.msg2 = new AuthPack.Msg2Body();
            try {
                responseParams.version = reader.readByte("authVersion");
                int msgLen = Integer.parseInt(reader.readString(reader.readSize(1, "msgSizeLen"), "msgLen"));
                responseParams.msg2.msg = reader.readString(msgLen, "msg2");
            } catch (MessageParseException e) {
                DatatransLog.warnWithThrowable("SigmaAuthFrameUtils-sigmatrack", "", e);
                responseParams = null;
            }
            if (responseParams != null) {
                accessory.insecureBtAuthVersion = responseParams.version;
                String msg = responseParams.msg2.msg;
                // The state becomes CLIENT_SEND_FINISH before msg2 is processed, which is what the
                // type 46 handler requires.
                SigmaAuthEvent.CLIENT_SEND_FINISH.apply(self);
                AuthPack params = new AuthPack();
                params.version = 3;
                AuthPack.Msg3Body param3 = new AuthPack.Msg3Body();
                String response;
                try {
                    // readMsg2 must run before createMsg3 on the same handshake.
                    self.handshake.readMsg2(msg);
                    response = self.handshake.createMsg3();
                } catch (AttestationWrapException e) {
                    DatatransLog.warnWithThrowable(TAG, "Sigma WriteClientFinish Exception：", e);
                    self.fail(3001);
                    return;
                }
                param3.msg = response;
                params.msg3 = param3;
                DatatransLog.debugWithTag("SigmaAuthFrameUtils-sigmatrack", "composeAccessoryAuthConfirm: " + params);
                // Composed inline with the same layout as composeConfirm. For example, a
                // 64-character msg3 gives "64" and a 1 + 1 + 2 + 64 = 68-byte frame.
                String msgLen = String.valueOf(params.msg3.msg.length());
                int totalLength = params.msg3.msg.length() + msgLen.length() + 2;
                PacketWriter writer = PacketWriter.ofBoolean(totalLength, false);
                Frame finish;
                try {
                    writer.writeByte(params.version);
                    writer.writeInt(msgLen.length(), 1);
                    writer.writeStringPadded(msgLen, msgLen.length());
                    String msg3 = params.msg3.msg;
                    writer.writeStringPadded(msg3, msg3.length());
                    finish = writer.buffer;
                } catch (MessageParseException e) {
                    DatatransLog.warnWithThrowable("SigmaAuthFrameUtils-sigmatrack", "", e);
                    finish = null;
                }
                if (finish == null) {
                    DatatransLog.warnWithTag(TAG, "insecure auth error. quit.");
                    self.fail(3001);
                } else {
                    self.sendFrame(45, finish.getPayload());
                }
            } else {
                DatatransLog.errorWithTag(TAG, "insecure auth, responseParams is null, quit");
                SigmaAuthSession.resetSession(sessionTag);
                self.fail(3001);

            }
        } else if (msgType == 45) {
            // Type 45 is accepted only in SERVER_SEND_RESPONSE, which the type 43 handler sets.
            if (self.state != SigmaAuthEvent.SERVER_SEND_RESPONSE) {
                DatatransLog.errorWithTag(TAG, "fsm unexpected. expect:" + SigmaAuthEvent.SERVER_SEND_RESPONSE + ", now is " + self.state);
                SigmaAuthSession.resetSession(sessionTag);
                self.fail(3001);
                return;
            }
            AuthPack clientFinishParams = SigmaAuthFrames.parseMsg3(payload);
            if (clientFinishParams != null) {
                String msg;
                msg = clientFinishParams.msg3.msg;
                SigmaAuthEvent.SERVER_SEND_FINISH.apply(self);
                AuthPack params = new AuthPack();
                params.version = 3;
                AuthPack.Msg4Body param4 = new AuthPack.Msg4Body();
                // A compose failure here still goes on to the session key check below
                sendFinish:
                {
                    String response;
                    try {
                        // readMsg3 must run before createMsg4; failure here resets the session and
                        // returns before any key is taken.
                        self.handshake.readMsg3(msg);
                        response = self.handshake.createMsg4();
                    } catch (AttestationWrapException e) {
                        DatatransLog.warnWithThrowable(TAG, "Sigma WriteServerFinish Exception：", e);
                        SigmaAuthSession.resetSession(sessionTag);
                        self.fail(3001);
                        return;
                    }
                    param4.msg = response;
                    params.msg4 = param4;
                    Frame response2 = SigmaAuthFrames.composeConfirm(params);
                    if (response2 == null) {
                        self.fail(3001);
                        DatatransLog.warnWithTag(TAG, "insecure auth error. quit.");
                    } else {
                        self.sendFrame(46, response2.getPayload());
                    }
                }
                // Only a non-initiator finishes here. An initiator only logs, and the session
                // stays in SERVER_SEND_FINISH.
                if (!self.initiator) {
                    try {
                        self.finishSession(self.handshake.getSessionKey());
                    } catch (AttestationWrapException e) {
                        DatatransLog.warnWithThrowable(TAG, "Sigma HandleClientFinish Exception：", e);
                        SigmaAuthSession.resetSession(sessionTag);
                        self.fail(3001);
                    }
                } else {
                    DatatransLog.warnWithTag(TAG, "insecure auth success, but initiator is unexpected.");
                }
            } else {
                DatatransLog.errorWithTag(TAG, "insecure auth, clientFinishParams is null, quit");
                SigmaAuthSession.resetSession(sessionTag);
                self.fail(3001);
            }
        } else if (msgType == 46) {
            // Type 46 is accepted only in CLIENT_SEND_FINISH, which the type 44 handler sets.
            if (self.state != SigmaAuthEvent.CLIENT_SEND_FINISH) {
                DatatransLog.errorWithTag(TAG, "fsm unexpected. expect:" + SigmaAuthEvent.CLIENT_SEND_FINISH + ", now is " + self.state);
                SigmaAuthSession.resetSession(sessionTag);
                self.fail(3001);
                return;
            }
            FrameReader reader = FrameReader.create(0, -1L, payload);
            AuthPack serverFinishParams = new AuthPack();
            serverFinishParams.msg4 = new AuthPack.Msg4Body();
            try {
                serverFinishParams.version = reader.readByte("authVersion");
                int msgLen = Integer.parseInt(reader.readString(reader.readSize(1, "msgSizeLen"), "msgLen"));
                serverFinishParams.msg4.msg = reader.readString(msgLen, "msg4");
            } catch (MessageParseException e) {
                DatatransLog.warnWithThrowable("SigmaAuthFrameUtils-sigmatrack", "", e);
                serverFinishParams = null;
            }
            if (serverFinishParams != null) {
                try {
                    // readMsg4 must succeed before getSessionKey is asked for the key.
                    self.handshake.readMsg4(serverFinishParams.msg4.msg);
                    byte[] sessionKey = self.handshake.getSessionKey();
                    // Only an initiator finishes on msg4; a non-initiator logs and the session
                    // stays in CLIENT_SEND_FINISH.
                    if (self.initiator) {
                        self.finishSession(sessionKey);
                    } else {
                        DatatransLog.warnWithTag(TAG, "insecure auth success, but initiator is unexpected.");
                    }
                } catch (AttestationWrapException e) {
                    DatatransLog.warnWithThrowable(TAG, "Sigma HandleServerFinish Exception：", e);
                    SigmaAuthSession.resetSession(sessionTag);
                    // This branch rethrows instead of calling fail. The RuntimeException leaves
                    // onRead and is caught by the reader thread, which then calls onError and so
                    // fail(3001).
                    throw new RuntimeException(e);
                }
            } else {
                DatatransLog.errorWithTag(TAG, "insecure auth, serverFinishParams is null, quit");
                SigmaAuthSession.resetSession(sessionTag);
                self.fail(3001);
            }
        } else {
            // Unknown types are only logged. The session state is unchanged, and the reader goes
            // on to the next message.
            androidx.concurrent.futures.ListenerLogHelpers.logError("receive unknown msgType:", msgType, TAG);
        }
    }
}
