/*
 * Runs a certificate-verification command through the crypto engine as a Callable and returns the
 * reply payload on success. call packs a type tag with the certificate's encoded bytes, prefixes
 * three ints (10009, 10000 and a mode flag), runs the buffer through CommandCipher and parses the
 * reply. An echoed buffer, a null parse result or a result code other than 10009 ends in
 * AttestationException.
 */
package cert;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.Callable;

import crypto.AttestationException;
import crypto.BufferUtil;
import crypto.ByteUtil;
import crypto.CommandCipher;
import crypto.ResponseParser;

import constants.CommandType;
import constants.CryptoConstants;

import app.proto.AttestationLogger;

public final class CertVerifyTask implements Callable {
    public final X509Certificate certificate;

    public CertVerifyTask(X509Certificate certificate2) {
        certificate = certificate2;
    }

    @Override
    public final Object call() throws Exception {
        CommandType methodType = CommandType.CE_CMD_RUN_PKI_CERT_VERIFY;
        byte[] input = BufferUtil.pack(CryptoConstants.PKI_CAL_TYPE_T, certificate.getEncoded());
        int mode;
        // mode records whether a payload follows: 1 with the packed certificate, 0 with input set
        // to null.
        if (!ByteUtil.isEmpty(input)) {
            mode = 1;
        } else {
            AttestationLogger.log("MethodBuffer", "appendBytes bytes is empty");
            mode = 0;
            input = null;
        }
        byte[] runData = BufferUtil.append(BufferUtil.append(BufferUtil.append(ByteUtil.toBytes(10009), ByteUtil.toBytes(10000)), ByteUtil.toBytes(mode)), input);
        byte[] output = CommandCipher.execute(runData);
        // An unchanged buffer means the engine did not handle the command
        if (output != null && Arrays.equals(runData, output)) {
            throw new AttestationException("Cryptoeng does not support function.");
        }
        ResponseParser.Response response = ResponseParser.parse(output);
        if (response != null) {
            CommandType result = response.methodType;
            if (result != null) {
                // Success is judged only by the parsed method code matching the 10009 placed first
                // in runData.
                if (result.code == 10009) {
                    return response.data;
                }
                AttestationLogger.log("Util", "isMethodExecuteSuccess resultMethodType = " + result + ", methodType = " + methodType);
            } else {
                AttestationLogger.log("Util", "isMethodExecuteSuccess resultMethodType is null");
            }
        }
        // Reached for every null parse and every mismatched code, after the mismatch has been
        // logged.
        throw new AttestationException(CommandCipher.errorMessage(null, methodType));
    }
}
